/*
 * Result callback for profile and username changes, bound to a SwipeActionBarActivity and one
 * Serializable payload. Kind 0 casts the payload to a Buddy and posts it to MultiTaskRunnable kind
 * 6, which updates the profile screen. Any other kind treats the payload as the new username. On
 * result code 0 it marks the activity's result OK, stores the username and closes the screen;
 * otherwise it posts a status task with the code and result.
 */
package app.provider;

import android.app.Activity;

import app.voice.chatroom.R;
import app.voice.chatroom.RmUserProfileActivity;
import app.voice.chatroom.SetMyUsernameActivity;

import animation.AppUtils;
import animation.ChatNavigation;
import callback.ResultCallback;
import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.io.Serializable;

public final class SetUsernameCallback implements ResultCallback {
    public final int kind;
    public final SwipeActionBarActivity activity;
    /**
     * A Buddy for kind 0 and a String username for every other kind; a different type fails on the
     * cast.
     */
    public final Serializable payload;

    public SetUsernameCallback(SwipeActionBarActivity activity, Serializable payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void onResult(int resultCode, Object result) {
        switch (kind) {
            case 0: {
                RmUserProfileActivity act = (RmUserProfileActivity) activity;
                // MultiTaskRunnable kind 6 is handled by its default branch, which calls
                // RmUserProfileActivity.onBuddyUpdated.
                act.runOnUiThread(new MultiTaskRunnable(6, act, (Buddy) payload));
                return;
            }
            default: {
                SetMyUsernameActivity t = (SetMyUsernameActivity) activity;
                final String username = (String) payload;
                // Only resultCode 0 counts as success.
                if(resultCode == 0){
                    // RESULT_OK is set before finishing so the caller that started this activity
                    // for a result sees success.
                    t.setResult(Activity.RESULT_OK);
                    AppUtils.showLongToastResOnUiThread(R.string.action_succeed, t);
                    // The new username is stored in the static ChatSession.statusMessage, which
                    // other screens can read once this one closes.
                    ChatSession.statusMessage = username;
                    ChatNavigation.finishWithTransition(t, false);
                }else{
                    // Failures are handed to StatusTask kind 3 on the UI thread, with both the
                    // code and the result object.
                    t.runOnUiThread(new StatusTask(resultCode, t, result, 3));
                }
            }
            return;
        }
    }
}
