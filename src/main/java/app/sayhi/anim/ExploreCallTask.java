/*
 * Runnable that updates a stamp view model's recent list for one key: kind 0 adds the key through
 * addRecent, and any other kind removes it through removeRecent.
 */
package app.sayhi.anim;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

public final class ExploreCallTask implements Runnable {
    public final SmileyPanel.StampViewModel owner;
    public final String key;
    public final int kind;

    public ExploreCallTask(SmileyPanel.StampViewModel owner, String key, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> SmileyPanel.StampViewModel.addRecent(owner, key);
            default -> SmileyPanel.StampViewModel.removeRecent(owner, key);
        }
    }
}
