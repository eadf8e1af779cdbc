package anim;

import androidx.fragment.app.FragmentActivity;

import app.game.state.GenericTask;

import callback.ResultCallback;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

/**
 * Receives the outcome of saving an encoded GIF and reports it on the UI thread: a message for
 * success (code 0) or failure, then the encoder dialog closes.
 */
public final class AnimResultCallback implements ResultCallback {
    public final AnimListActivity.GifEncoderDialog dialog;
    public final int kind;

    public AnimResultCallback(AnimListActivity.GifEncoderDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onResult(int code, Object data) {
        final FragmentActivity activity = dialog.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new GenericTask(dialog, code, 4, activity));
        }
    }
}
