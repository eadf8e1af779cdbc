/*
 * Forwards callbacks to a wrapped target whose type depends on which interface is called. A status
 * result treats the target as an RmUserProfileActivity and posts a StatusTask with the status, the
 * value 2 and the error to its UI thread. An activity result treats the target as a ChatFragment
 * and passes the Boolean on as the permission outcome.
 */
package app.provider;

import androidx.activity.result.ActivityResultCallback;

import app.voice.chatroom.RmChatActivity;
import app.voice.chatroom.RmUserProfileActivity;

import chat.messages.ResultDispatcher;

import com.velbetro.sayhi.ResultCallback;

public final class ForwardingCallback implements
        ResultDispatcher.StatusListener, ActivityResultCallback, ResultCallback {

    public final Object target;
    public ForwardingCallback(Object target){
        this.target = target;
    }

    @Override
    public final void onResult(int status, String error) {
        final RmUserProfileActivity activity = (RmUserProfileActivity)this.target;
        activity.runOnUiThread(new StatusTask(
                activity, status, 2, error
        ));
    }

    @Override
    public final void onActivityResult(Object result) {
        RmChatActivity.ChatFragment.onImagePermissionGranted((RmChatActivity.ChatFragment)this.target, (Boolean) result);
    }
}
