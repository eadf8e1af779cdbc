package app.provider;

import app.voice.chatroom.RmChatActivity;

import callback.ResultCallback;

/**
 * Mode 0 checks the chat charge whatever the status; any other mode posts a task carrying the
 * status to the UI thread.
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
                activity.runOnUiThread(new androidx.core.content.res.i_2(activity, status, 1));
        }
    }
}
