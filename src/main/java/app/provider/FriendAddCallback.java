package app.provider;

import androidx.appcompat.app.AlertDialog;

import app.voice.chatroom.RmChatActivity;

import com.velbetro.sayhi.ResultCallback;

/**
 * Receives the answer to an add-friend request made from the chat screen and hands it, on the UI
 * thread, to RmChatActivity.onAddFriendAction with the peer id and the dialog to close (may be
 * null). kind selects the job; 0 is the only one.
 */
public final class FriendAddCallback implements ResultCallback {
    public final RmChatActivity activity;
    public final String chatId;
    public final AlertDialog dialog;
    public final int kind;

    public FriendAddCallback(RmChatActivity activity, String chatId, AlertDialog dialog, int kind) {
        this.activity = activity;
        this.chatId = chatId;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onResult(int resultCode, String message) {
        switch (kind) {
            default:
                activity.runOnUiThread(() -> RmChatActivity.onAddFriendAction(activity, resultCode, chatId, dialog));
        }
    }
}
