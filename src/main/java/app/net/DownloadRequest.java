/*
 * Uploads a local file and its companion (same name plus "_s"), both under Config.picDir, as a
 * multipart POST to the "sp" endpoint. The session token, timestamp, token and stat parameters are
 * joined into one query string, encrypted by SecureRequest.encryptWithSessionKey, and sent as the
 * single "ed" URL value. requestJson sends the two files as parts "o" and "i" and parses the reply
 * as JSON. encryptWithSessionKey returns "" until SecureRequest.loadSessionKey has stored a key,
 * so "ed" only carries data after that has run.
 */
package app.net;

import android.content.Context;

import animation.ShareUtils;
import animation.MultipartUploader;

import com.velbetro.sayhi.Config;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

/**
 * The DownloadRequest posts a file and its "_s" companion to the "sp" endpoint.
 * 
 * @see ApiRequest 
 */
public final class DownloadRequest extends ApiRequest {

    private final Context context;
    private final long timestamp;
    private final File localFile;
    private final File signatureFile;
    private final String token;

    public DownloadRequest(
            final Context context,
            final String token,
            final String fn,
            final long timestamp) {
        super(false, true);
        this.token = token;
        localFile = new File(Config.picDir, fn);
        // For fn "a.jpg" this resolves to "a.jpg_s" in the same directory.
        signatureFile = new File(Config.picDir, fn + "_s");
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    protected final String getUrl() {
        final StringBuilder bld = new StringBuilder(Config.apiBaseAlt).append("sp");

        StringBuilder sb = new StringBuilder();
        sb.append("s").append('=').append(AppConfig.sessionToken);
        sb.append('&').append("m").append('=').append(timestamp);
        sb.append('&').append("t").append('=').append(token);
        // The trailing '&' separates the fixed pairs from whatever appendStatParams adds after
        // them.
        sb.append('&');
        ShareUtils.appendStatParams(context, sb);

        // Only "ed" appears in the URL; the readable pairs travel inside the encrypted value.
        bld.append("?ed=").append(SecureRequest.encryptWithSessionKey(sb.toString()));

        return bld.toString();
    }

    @Override
    protected final JSONObject requestJson() {
        try {
            URL u1 = new URL(getUrl());
            MultipartUploader m1 = new MultipartUploader(u1);
            m1.addFile(localFile, "o");
            m1.addFile(signatureFile, "i");
            String s = m1.finish();
            JSONObject json = new JSONObject(s);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
