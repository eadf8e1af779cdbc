/*
 * Forwards a finished media scan to the result callback as status 0 with the new content Uri. A
 * null Uri, which the scanner reports for a failed scan, is not forwarded.
 */
package animation;

import android.media.MediaScannerConnection;
import android.net.Uri;

import callback.ResultCallback;

final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {

    final ResultCallback callback;

    MediaScanCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        ResultCallback cb = this.callback;
        if (cb != null && uri != null) {
            cb.onResult(0, uri);
        }
    }
}
