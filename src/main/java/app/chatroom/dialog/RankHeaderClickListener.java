/*
 * Routes taps on the rank header's side slots. Kind 0 goes to onTopTwoClick, and any other kind
 * goes to onTopThreeClick.
 */
package app.chatroom.dialog;

import android.view.View;

public final class RankHeaderClickListener implements View.OnClickListener {
    public final int kind;
    public final RoomRankFragment.RankListAdapter adapter;
    public RankHeaderClickListener(RoomRankFragment.RankListAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            default: {
                RoomRankFragment.RankListAdapter.onTopThreeClick(adapter);
                return;
            }
            case 0: {
                RoomRankFragment.RankListAdapter.onTopTwoClick(adapter);
            }
        }
    }
}
