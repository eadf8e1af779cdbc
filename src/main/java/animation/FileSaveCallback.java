/*
 * Opens a saved file in a viewer once the preceding step reports back, or shows a toast when the
 * file is missing.
 */
package animation;

import android.app.Activity;

import app.voice.chatroom.R;

import java.io.File;

import callback.ResultCallback;

public final class FileSaveCallback implements ResultCallback {

    public final File file;
    public final Activity activity;
    public final boolean forceOpen;
    public final String displayName;
    public final ResultCallback callback;

    @Override
    public void onResult(int whichButton, Object extra) {
        File file = this.file;
        Activity a = this.activity;
        boolean forceOpen = this.forceOpen;
        String displayName = this.displayName;
        ResultCallback callback = this.callback;

        if (file.exists()) {
            ShareUtils.launchViewer(a, callback, file, displayName, forceOpen);
        } else {
            NetUtils.showLongToastResOnUiThread(R.string.click_to_see_first, a);
        }
    }

    public FileSaveCallback(Activity activity, ResultCallback callback, File file, String displayName) {
        this.file = file;
        this.activity = activity;
        // forceOpen is always false from this constructor and is passed to launchViewer as such.
        this.forceOpen = false;
        this.displayName = displayName;
        this.callback = callback;
    }
}
