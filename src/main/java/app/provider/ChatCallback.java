/*
 * One object that serves both as an activity-result callback and as a status callback for
 * RmChatActivity. As an activity-result callback, mode 0 goes to onDurationResult and any other
 * mode goes to onAddFriendResult, with the result cast to ActivityResult. As a status callback, it
 * ignores both status and message and posts DelayedTask with mode 1 to the activity's UI thread.
 */
package app.provider;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.voice.chatroom.RmChatActivity;

import com.velbetro.sayhi.ResultCallback;

public final class ChatCallback implements ActivityResultCallback, ResultCallback {

    // 0 onDurationResult
    // otherwise onAddFriendResult
    public final int mode;
    public final RmChatActivity activity;
    public ChatCallback(RmChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (mode){
            default://1
                RmChatActivity.onAddFriendResult(activity, (ActivityResult) result);
                return;
            case 0:
                RmChatActivity.onDurationResult(activity, (ActivityResult) result);
                return;
        }
    }

    @Override
    public final void onResult(int status, String message) {
        final RmChatActivity activity2 = activity;
        final int DEFAULT_CODE = RmChatActivity.defaultCode;
        // runOnUiThread lets this result arrive on any thread while the task still runs on the
        // main thread.
        activity2.runOnUiThread(new app.voice.chatroom.DelayedTask(activity2, 1));
    }
}
