package app.chatroom.dialog;

import android.webkit.JsResult;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import callback.ResultCallback;
import app.sayhi.anim.DeferredTask;
import game.webgame.MiniGameActivity;

/**
 * Delivers a task result to the owner chosen by {@code kind}: kind 0 posts a task to the profile
 * dialog's UI thread, any other kind goes to the mini game.
 */
public final class DispatchListener implements ResultCallback {

    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    public DispatchListener(Object owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onResult(int i, Object obj) {
        // Kind 0 updates the button on the UI thread; if the dialog has no activity any more, the
        // result is dropped.
        switch (kind) {
            case 0 -> {
                UserProfileDialog profile = (UserProfileDialog) owner;
                Button button = (Button) payload;
                String text = (String) extra;
                FragmentActivity activity = profile.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new DeferredTask(profile, button, text, i, activity));
                }
            }
            // Every kind other than 0 casts owner to MiniGameActivity, so a wrong kind fails with
            // a ClassCastException.
            default -> MiniGameActivity.grantAdReward((MiniGameActivity) owner,
                    (JsResult) payload,
                    (androidx.appcompat.app.AlertDialog) extra);
        }
    }
}
