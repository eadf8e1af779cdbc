package ui;

import android.app.Activity;
import android.widget.Toast;

import animation.ChatNavigation;

import app.voice.chatroom.R;

import callback.ResultCallback;

/**
 * Ends "block and exit" once the buddy is removed: success (code 0) leaves the chat screen, any
 * other code tells the user to try later.
 */
public final class RemoveFriendCallback implements ResultCallback {
    public final Activity activity;
    public final int kind;

    public RemoveFriendCallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResult(int code, Object data) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            if (code == 0) {
                ChatNavigation.finishWithTransition(activity, false);
            } else {
                Toast.makeText(activity, R.string.error_try_later, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
