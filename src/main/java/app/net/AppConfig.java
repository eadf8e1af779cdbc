/*
 * Holds what every request type shares: a parameter builder, whether a session is required, and a
 * static session token that the constructor copies into the parameters as "s". Subclasses give the
 * URL.
 */
package app.net;

import android.content.Context;

import animation.AppUtils;
import callback.ResultCallback;

public abstract class AppConfig {


    protected final RequestParams params = new RequestParams();

    protected final boolean requiresSession;

    protected AppConfig(final boolean needsSessionId) {
        requiresSession = needsSessionId;
        // The token is read only here, so a token set after construction is not sent by this
        // instance.
        if (requiresSession && sessionToken != null) {
            params.putString("s", sessionToken);
        }
    }

    protected abstract String getUrl();

    public static String sessionToken;

    /**
     * Returns true if device is connected to the Internet
     */
    public static boolean checkConnection(final Context context, final ResultCallback rc) {
        if (!AppUtils.isNetworkConnected(context)) {
            // A missing network is reported as 19235 with a null payload.
            if (rc != null) rc.onResult(19235, null);
            return false;
        }
        return true;
    }
}
