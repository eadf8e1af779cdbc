/*
 * Gives the dialog its end time from BetPrefs.timestamp, which RankRequest fills from the "endts"
 * response field.
 */
package app.domino.lobby;

import android.app.Activity;

final class RankCountdownTask
extends com.ui.RankEarningsDialog {

    RankCountdownTask(Activity activity, RankAdapter rankAdapter, String tag) {
        super(activity, rankAdapter, tag);

    }

    @Override
    protected final long getEndTime() {
        return BetPrefs.timestamp;
    }

}
