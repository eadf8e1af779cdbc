/*
 * Holds a host fragment and a checked flag as the state of an AnimItemListener, and both are fixed
 * at construction.
 */
package app.sayhi.anim;

import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;

public final class ExploreAnimListener implements ExploreAnimListActivity.ExploreAnimFragment.AnimItemListener {
    public final ExploreAnimListActivity.ExploreAnimFragment host;
    public final boolean checked;

    public ExploreAnimListener(ExploreAnimListActivity.ExploreAnimFragment host, boolean checked) {
        this.host = host;
        this.checked = checked;
    }
}
