package listeners;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import callback.ResultCallback;

import com.velbetro.sayhi.viewhelper.DispatchRunnable;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

/**
 * Waits for the GIF to be copied into the share folder: on success (code 0) the copy named
 * fileName is offered to other apps from the UI thread, otherwise the user is told it failed.
 */
public final class ShareAfterDownload implements ResultCallback {
    public final TenorGifViewActivity.TenorGifFragment fragment;
    public final String fileName;

    public ShareAfterDownload(TenorGifViewActivity.TenorGifFragment fragment, String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public void onResult(int code, Object data) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (code == 0) {
            activity.runOnUiThread(new DispatchRunnable(fragment, activity, fileName, 4));
        } else {
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_try_later, Toast.LENGTH_SHORT).show());
        }
    }
}
