/*
 * On a zero code, posts MultiTaskRunnable kind 4 with the activity and the saved bundle to the UI
 * thread; other codes and the message are ignored.
 */
package app.provider;

import android.os.Bundle;

import app.voice.chatroom.RmChatRoomListActivity;
import com.velbetro.sayhi.ResultCallback;

public final class RoomListCallback implements ResultCallback {
    public final RmChatRoomListActivity activity;
    public final Bundle bundle;

    public RoomListCallback(RmChatRoomListActivity activity, Bundle bundle) {
        super();
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onResult(int code, String message) {
        if (code == 0) {
            activity.runOnUiThread(new MultiTaskRunnable(4, activity, bundle));
        }
    }
}
