/*
 * Routes an activity result to RmChatActivity: mode 0 goes to onFragmentTextResult and any other
 * mode to onTimeLimitResult. The result is cast to ActivityResult, so this must be registered with
 * a contract that produces one.
 */
package app.provider;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.voice.chatroom.RmChatActivity;

public final class ChatResultCallback implements ActivityResultCallback {

    public final RmChatActivity activity;
    public final int mode;

    //0 onFragmentTextResult
    //otherwise onTimeLimitResult
    public ChatResultCallback(RmChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (mode) {
            case 0:
                RmChatActivity.onFragmentTextResult(activity, (ActivityResult) result);
                break;
            default:
                RmChatActivity.onTimeLimitResult(activity, (ActivityResult) result);
                break;
        }
    }
}
