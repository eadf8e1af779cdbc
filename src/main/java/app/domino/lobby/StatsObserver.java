/*
 * Redraws the lobby stats whenever the observed value changes, passing the owner fragment and its
 * five labels to ListHelper.updateStats.
 */
package app.domino.lobby;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.game.state.GameStats;

/**
 * Holds the five labels for ListHelper.updateStats. The value must be a GameStats, or the cast
 * throws.
 */
public final class StatsObserver implements Observer {

    public final ListHelper owner;
    public final TextView goldView;
    public final TextView levelView;
    public final TextView expView;
    public final TextView winView;
    public final TextView totalView;

    /**
     * Argument order matters. The gold, level, experience, win and match labels are stored in that
     * order and handed to updateStats in the same order.
     */
    public StatsObserver(ListHelper frag, TextView goldLbl, TextView levelLbl, TextView xpLbl, TextView winLbl, TextView matchLbl) {
        owner = frag;
        goldView = goldLbl;
        levelView = levelLbl;
        expView = xpLbl;
        winView = winLbl;
        totalView = matchLbl;
    }

    @Override
    public final void onChanged(Object o2) {
        ListHelper.updateStats(owner, goldView, levelView, expView, winView, totalView, (GameStats) o2);
    }
}
