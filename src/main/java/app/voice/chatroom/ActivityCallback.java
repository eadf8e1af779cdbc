/*
 * Routes one result to a screen chosen by kind, casting target to match. Kind 0 runs
 * BackgroundTask(0) on the Activity's UI thread, and only when the code is 0. Kind 1 sends arg1 as
 * chat text through a ChatFragment. Any other kind hands the code and payload to
 * RmChatRoomListActivity.onRoomListLoaded.
 */
package app.voice.chatroom;

import android.app.Activity;

import app.provider.BackgroundTask;

import callback.ResultCallback;

public final class ActivityCallback implements ResultCallback {
    public final int kind;
    public final Object target;

    @Override
    public final void onResult(int arg0, Object arg1) {
        switch (kind) {
            case 0: {
                final var activity = (Activity)target;
                if (arg0 == 0) {
                    activity.runOnUiThread(new BackgroundTask(0));
                }
            } break;
            case 1: {
        var rmChatF = (RmChatActivity.ChatFragment) target;
        final int defaultCode = RmChatActivity.ChatFragment.defaultCode;
        rmChatF.sendText((String)arg1);
            } break;
            default: {
                RmChatRoomListActivity.onRoomListLoaded((RmChatRoomListActivity) target, arg0, arg1);
            }
        }
    }

    public ActivityCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
