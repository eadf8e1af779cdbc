/*
 * The constructor joins the session token, both lists and the stat parameters into one query
 * string and encrypts it into the "ed" parameter. The URL is built separately in getUrl. update
 * then builds the request and asks it for its code. The callback, when given, runs after success
 * and after failure alike.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import animation.ShareUtils;

import callback.ResultCallback;

import com.velbetro.sayhi.Config;

import java.net.URLEncoder;
import java.util.List;

/**
 * Stores the account's blocked and muted ids on the server ("bl" endpoint): both lists go
 * comma-separated in the encrypted "ed" parameter. The callback gets the result code and the
 * answer.
 */
public final class BlockListRequest extends ApiRequest {

    private BlockListRequest(Context context, List<String> blocked, List<String> muted) throws Exception {
        super(false, true);
        // Each pair ends with '&' so that appendStatParams can continue the same query string.
        final StringBuilder sb = new StringBuilder("s").append('=').append(AppConfig.sessionToken).append('&');
        sb.append("b").append('=').append(URLEncoder.encode(TextUtils.join(",", blocked), "UTF-8")).append('&');
        sb.append("m").append('=').append(URLEncoder.encode(TextUtils.join(",", muted), "UTF-8")).append('&');
        ShareUtils.appendStatParams(context, sb);
        params.putString("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
    }

    @Override
    protected final String getUrl() {
        return new StringBuilder(Config.apiBaseAlt).append("bl").toString();
    }

    public static void update(Context context, List<String> blocked, List<String> muted, ResultCallback callback) {
        int code;
        BlockListRequest request = null;
        try {
            request = new BlockListRequest(context, blocked, muted);
            code = request.getCode();
        } catch (Exception e) {
            e.printStackTrace();
            code = 195;
        }
        if (callback != null) {
            callback.onResult(code, request == null ? null : request.response);
        }
    }
}
