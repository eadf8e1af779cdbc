/*
 * Routes LiveData emissions for the room list: kind 0 hands a ChatRoomDetail to the list
 * activity's static updateRoom, and any other kind shows a String as a long toast on the
 * fragment's host activity.
 */
package app.chatroom.callback;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import animation.AppUtils;

import app.chatroom.ChatRoomDetail;

import com.dorraro.voice.BaseChatRoomListActivity;

/**
 * [Observer] used by the chat room list. The [BaseChatRoomListActivity] variant
 * delegates to [BaseChatRoomListActivity.updateRoom]; the
 * [BaseChatRoomListActivity.RoomListFragment] variant shows non-empty strings
 * as a toast.
 */
public final class ChatObserver implements Observer {

    private final int kind;
    private final Object target;

    public ChatObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object object) {
        switch (kind) {
            case 0:
                // Both the target and the emitted value are cast here, so kind 0 needs a
                // BaseChatRoomListActivity target and ChatRoomDetail emissions.
                BaseChatRoomListActivity.updateRoom((BaseChatRoomListActivity) target, (ChatRoomDetail) object);
                return;
            default:
                final BaseChatRoomListActivity.RoomListFragment fragment = (BaseChatRoomListActivity.RoomListFragment) target;
                final String data = (String) object;
                // Null and empty strings are skipped, so clearing the observed value shows no
                // toast.
                if (!TextUtils.isEmpty(data)) {
                    AppUtils.showLongToastIfNotEmpty(fragment.getActivity(), data);
                }
                return;
        }
    }
}
