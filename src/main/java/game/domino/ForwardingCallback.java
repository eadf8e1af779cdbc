/*
 * Adapts a player click to MatchHistoryDialog's adapter, carrying the adapter and the history
 * record it was built with.
 */
package game.domino;

import app.game.state.GameHistoryDb;

import com.ui.RoundEndDialogFragment;

public final class ForwardingCallback implements RoundEndDialogFragment.GameEndAdapter.ItemClickListener,
        EmojiListAdapter.PopupHost {
    public final java.lang.Object ownerref, record;

    public ForwardingCallback(final java.lang.Object ownerref, final java.lang.Object record) {
        this.ownerref = ownerref;
        this.record = record;
    }

    /**
     * Passes the clicked user id together with the stored record, so one instance must be created
     * per record.
     */
    @Override
    public void onResult(final String userid) {
        MatchHistoryDialog.MatchHistoryAdapter.onPlayerClick(
                (MatchHistoryDialog.MatchHistoryAdapter) ownerref, (GameHistoryDb.Record) record, userid);
    }
}
