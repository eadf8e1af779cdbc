package app.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import animation.MultipartUploader;
import animation.ShareUtils;

import callback.ResultCallback;

import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Uploads one picture (such as a GIF the keyboard inserted) to the "fb" endpoint: its id in the
 * encrypted query and its bytes as the multipart "img" part. The callback gets the result code
 * and the answer; sendFile's callback, on success, gets the chat token "G://id" on the UI thread.
 */
public final class FeedbackRequest extends ApiRequest {

    private final Context context;
    private final String id;
    private final byte[] data;

    private FeedbackRequest(Context context, String id, byte[] data) {
        super(false, true);
        this.context = context;
        this.id = id;
        this.data = data;
    }

    @Override
    protected final String getUrl() {
        final StringBuilder bld = new StringBuilder(Config.apiBaseAlt).append("fb");
        final StringBuilder sb = new StringBuilder();
        sb.append("s").append('=').append(AppConfig.sessionToken);
        try {
            sb.append('&').append("k").append('=').append(URLEncoder.encode(id, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append('&');
        ShareUtils.appendStatParams(context, sb);
        bld.append("?ed=").append(SecureRequest.encryptWithSessionKey(sb.toString()));
        return bld.toString();
    }

    @Override
    protected final JSONObject requestJson() {
        try {
            final MultipartUploader uploader = new MultipartUploader(new URL(getUrl()));
            uploader.addImage(data);
            return new JSONObject(uploader.finish());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void send(Context context, ResultCallback callback, String id, byte[] data) {
        final FeedbackRequest request = new FeedbackRequest(context, id, data);
        final int code = request.getCode();
        if (callback != null) {
            callback.onResult(code, request.response);
        }
    }

    /**
     * Reads the file behind uri and uploads it under a new id ("hiNo_time"); a file that cannot be
     * read reports 195. On success the callback gets "G://id" through GuardedCallback.
     */
    public static void sendFile(Activity activity, Uri uri, ResultCallback callback) {
        final byte[] bytes;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            bytes = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(195, null);
            }
            return;
        }
        final String id = UserPrefs.getHiNo(activity) + "_" + System.currentTimeMillis();
        send(activity, new GuardedCallback(activity, callback, id), id, bytes);
    }
}
