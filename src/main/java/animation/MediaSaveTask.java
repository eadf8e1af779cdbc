/*
 * Copies a local image or video file into the shared Pictures or Movies folder, under a subfolder
 * named by the app-name string, and reports the new media Uri to a callback. From Android Q on, it
 * inserts a MediaStore row and streams the bytes into it. On older versions it copies into the
 * public directory and asks the media scanner to index the file, with MediaScanCallback delivering
 * the Uri. Failures print a stack trace, and only the Q path also shows a toast.
 */
package animation;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.voice.chatroom.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import callback.ResultCallback;

public final class MediaSaveTask implements Runnable {

    public final File file;
    public final boolean isVideo;
    public final String mimeType;
    public final String displayName;
    public final ResultCallback callback;
    public final Activity activity;

    public MediaSaveTask(String displayName, String mimeType, boolean isVideo, Activity activity, File file, ResultCallback callback) {
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.isVideo = isVideo;
        this.activity = activity;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {

        String displayName = this.displayName;
        String mimeType = this.mimeType;
        boolean isVideo = this.isVideo;
        Activity a = this.activity;
        File src = this.file;
        ResultCallback callback = this.callback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // Example: a video is placed under Movies/ followed by the app name, and an image
            // under Pictures/ followed by it.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, (isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES)
                    + "/" + a.getString(R.string.app_name_sayhi));

            Uri collection = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = a.getContentResolver();

            Uri uri2 = null;
            try {
                // An insert failure is only printed. uri2 stays null and the toast branch below
                // runs.
                uri2 = resolver.insert(collection, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (uri2 != null) {
                    try (OutputStream outputStream = resolver.openOutputStream(uri2);
                         FileInputStream fis = new FileInputStream(src)) {
                        // Copies in 1024-byte chunks until read reports the end. Both streams are
                        // closed before the callback runs.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = fis.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, len);
                        }
                    }
                    // The callback receives status 0 and the content Uri of the new entry.
                    callback.onResult(0, uri2);
                } else {
                    NetUtils.showLongToastResOnUiThread(R.string.msg_status_send_failed, a);
                }
            } catch (IOException e) {
                // On an IO error the incomplete entry is removed and a failure toast is shown; the callback is not called.
                e.printStackTrace();
                resolver.delete(uri2, null, null);
                NetUtils.showLongToastResOnUiThread(R.string.msg_status_send_failed, a);
            }
        } else {
            final File dstDir =
                    new File(Environment.getExternalStoragePublicDirectory(isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES)
                            , a.getString(R.string.app_name_sayhi));
            // dst is null when the folder is missing and cannot be created. In that case, as with
            // a null or missing source, nothing is copied and no callback or toast follows.
            File dst = !dstDir.exists() && !dstDir.mkdirs() ? null : new File(dstDir, displayName);

            if (!(src == null || !src.exists()) && dst != null) {
                try {
                    // After the copy, the scanner is asked to index dst. An empty mime type is
                    // sent as null so the scanner infers it from the file, and the Uri arrives
                    // through MediaScanCallback.
                    ShareUtils.copyFile(src, dst);
                    // notify the system
                    MediaScannerConnection.scanFile(a,
                            new String[]{dst.getAbsolutePath()},
                            TextUtils.isEmpty(mimeType) ? null : new String[]{mimeType},
                            new MediaScanCallback(callback));
                } catch (IOException e) {
                    // On the pre-Q path a copy error is only printed, and the callback is not
                    // called.
                    e.printStackTrace();
                }
            }
        }
    }
}
