/*
 * One click listener that chooses a handler by mode and passes its two stored objects to it. Mode
 * 2 buys the plan checked in a PointsHintDialogFragment. Mode 1 forwards to
 * HotListFragment.onItemClicked along with the clicked view. Every other mode opens a game through
 * GameListAdapter.onItemClick.
 */
package app.provider;

import android.view.View;

import app.voice.chatroom.HotListFragment;
import app.voice.chatroom.RmChatRoomListActivity;

public final class ClickDispatcher2 implements View.OnClickListener{
    public final int mode;
    // 0 GameListAdapter.onItemClick
    // 1 HotListFragment.onItemClicked
    // 2 points hint: purchase selected plan
    public final Object first, second;

    public ClickDispatcher2(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {
        switch (mode){
            case 2:
                PointsHintDialogFragment.purchaseSelectedPlan(
                        (PointsHintDialogFragment)this.first,
                        (View)this.second);
                break;
            case 1:
                HotListFragment.onItemClicked((HotListFragment)this.first,
                        (RmChatRoomListActivity)this.second, v);
                break;
            default://0
                GameListFragment.GameListAdapter.onItemClick(
                        (GameListFragment.GameListAdapter)this.first,
                        (GameListFragment.GameViewHolder)this.second);
                break;
        }
    }
}
