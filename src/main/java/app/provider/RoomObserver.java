/*
 * LiveData observer for the room list screen whose kind fixes the expected data: an Integer badge
 * count, a long[] passed to DialogUtils.finishIfBanned, or a ChatRoomDetail.
 */
package app.provider;

import androidx.lifecycle.Observer;

import app.chatroom.ChatRoomDetail;
import app.chatroom.dialog.DialogUtils;
import app.voice.chatroom.RmChatRoomListActivity;

public final class RoomObserver implements Observer {
    public final RmChatRoomListActivity activity;
    public final int kind;

    public RoomObserver(RmChatRoomListActivity activity, int s) {
        this.kind = s;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object data) {
        // A value of the wrong type for the kind throws ClassCastException.
        switch (kind) {
            case 0:
                RmChatRoomListActivity.updateBadge(activity, (Integer) data);
                break;
            case 1:
                DialogUtils.finishIfBanned(activity, (long[]) data);
                break;
            default: {
                RmChatRoomListActivity.applyRoomUpdate(activity, (ChatRoomDetail) data);
                break;
            }
        }
    }
}
