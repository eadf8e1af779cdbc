package app.provider;

import android.app.Activity;

import app.voice.chatroom.RmChatActivity;
import com.velbetro.sayhi.ResultCallback;

/**
 * Plays the sent message's animation in the chat after a successful call.
 */
public final class ChatRoomCallback implements ResultCallback {
    public final RmChatActivity.ChatFragment chatRoomListener;
    public final Activity activity;
    public final String rid;

    public ChatRoomCallback(RmChatActivity.ChatFragment chatRoomListener, Activity activity, String rid) {
        this.chatRoomListener = chatRoomListener;
        this.activity = activity;
        this.rid = rid;
    }

    @Override
    public void onResult(int status, String reason) {
        // Only status 0 continues. The reason is never read, and other statuses are dropped.
        if (status == 0) {
            // The animation runs on the UI thread of the given activity.
            activity.runOnUiThread(() -> RmChatActivity.ChatFragment.showAnimation(chatRoomListener, activity, rid));
        }
    }
}
