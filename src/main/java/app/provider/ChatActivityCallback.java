package app.provider;

import app.voice.chatroom.RmChatActivity;

import callback.ResultCallback;

/**
 * Mode 0 checks the chat charge whatever the status; any other mode ends "block and exit"
 * with the status (RemoveFriendCallback posts to the UI thread).
 */
public final class ChatActivityCallback implements ResultCallback {

    public final int mode;
    public final RmChatActivity activity;

    public ChatActivityCallback(RmChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onResult(int status, Object information) {
        switch (mode) {
            case 0:
                RmChatActivity.checkChatCharge(this.activity);
                break;
            default:
                final RmChatActivity activity = this.activity;
                final int DEFAULT_CODE = RmChatActivity.defaultCode;
                new ui.RemoveFriendCallback(activity, 1).onResult(status, null);
        }
    }
}
