/*
 * Forwards a finished media scan to a ResultCallback with code 0 and the scanned Uri. A null
 * callback or a null Uri means nothing is reported at all, not even a failure.
 */
package app.sayhi.anim;

import android.media.MediaScannerConnection;
import android.net.Uri;

import callback.ResultCallback;

public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    public final ResultCallback callback;

    public MediaScanCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (callback != null && uri != null) {
            callback.onResult(0, uri);
        }
    }
}
