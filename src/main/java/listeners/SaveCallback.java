package listeners;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import callback.ResultCallback;

import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

/**
 * Tells the user on the UI thread whether the GIF shown by the viewer was saved to the gallery:
 * code 0 is success, any other code a failure.
 */
public final class SaveCallback implements ResultCallback {
    public final TenorGifViewActivity.TenorGifFragment fragment;
    public final int kind;

    public SaveCallback(TenorGifViewActivity.TenorGifFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResult(int code, Object data) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity,
                code == 0 ? R.string.saved : R.string.error_try_later, Toast.LENGTH_SHORT).show());
    }
}
