package app.net;

import android.content.Context;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;

import animation.ShareUtils;

import callback.ResultCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * An UploadRequest. The caller passes a list of keys and a list of values of the same size.
 */
public final class UploadRequest extends ApiRequest {

    private UploadRequest(
            final Context context, 
            final List<String> strings, 
            final List<String> values) 
    throws Exception
    {
        super(false, true);
        final StringBuilder sb = new StringBuilder("s").append("=");
        sb.append(AppConfig.sessionToken).append('&');
        for(int i = 0, len = strings.size(); i < len; i++) {
            sb.append(strings.get(i)).append('=');
            sb.append(URLEncoder.encode(values.get(i), "UTF-8")).append('&');
        }
        ShareUtils.appendStatParams(context, sb);
        final String key = "ed";
        params.putString(key, SecureRequest.encryptWithSessionKey(sb.toString()));
    }

    /**
     * Send an upload request.
     * 
     * @param c         the context.
     * @param strings   the list of keys.
     * @param values    the list containing values.
     * @param c1        the ResultCallback.
     */
    public static void send(
            final Context c, 
            final List strings, 
            final List values, 
            final ResultCallback c1)
    {
        try {
            UploadRequest request = new UploadRequest(c, strings, values);
            final int code = request.getCode();
            if(c1 != null) {
                if(code == 0) {
                    c1.onResult(code, null);
                } else {
                    c1.onResult(code, request.response);
                }
            }
        } catch(final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send this request asynchronously.
     * 
     * @param c           the context.
     * @param keys        the list of keys.
     * @param values      the list of values.
     * @param onResult    the ResultCallback.
     */
    public static void sendAsync(
            final Context c, 
            final ArrayList keys, 
            final ArrayList values, 
            final ResultCallback onResult)
    {
        if(!checkConnection(c, onResult)) {
            return;
        }
        ChatSession.executor.execute(() -> send(c, keys, values, onResult));
    }

    @Override
    protected final String getUrl() {
        return (new StringBuilder(Config.apiBaseAlt)).append("up").toString();
    }
}
