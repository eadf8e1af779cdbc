/*
 * Runnable with two stamp actions chosen by kind. Kind 0 queues an add-to-recent task and switches
 * the panel to tab "r", and any other kind calls rememberStamp for the key.
 */
package app.sayhi.anim;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

public final class ExploreRunTask implements Runnable {
    public final SmileyPanel.StampViewModel owner;
    public final int kind;
    public final String key;

    public ExploreRunTask(SmileyPanel.StampViewModel owner, String key, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                // The recent-list update goes to the shared executor, so the tab switch below does
                // not wait for it to finish.
                ChatSession.executor.execute(new ExploreCallTask(owner, key, 0));
                owner.setSelectedTab("r");
            }
            default -> SmileyPanel.StampViewModel.rememberStamp(owner, key);
        }
    }
}
