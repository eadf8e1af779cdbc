/*
 * Builds parameters for a fixed "aha.live/sg" address in the constructor. getUrl only returns that
 * address. When ChatSession reports a login, the id, game id, tag, game type and stat parameters
 * go out encrypted with the session key under "ed". Otherwise the built query is dropped.
 */
package app.net;

import android.content.Context;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;

import animation.ShareUtils;

/**
 * Request sent to the "aha.live/sg" endpoint.
 */
public final class HeartbeatRequest extends ApiRequest {

    public HeartbeatRequest(
            final Context context, 
            final String tag,
            final String key, 
            final int gameType, 
            final long gameId) 
    {
        super(false, true);
        final String id;
        // Keeps the text after the first underscore: "u_42" gives "42" and "a_b_c" gives "b_c". A
        // key with no underscore is used whole. key must be non-null.
        int p = key.indexOf('_');
        if(p > -1) {
            id = key.substring(p+1);
        } else {
            id = key;
        }
        StringBuilder s1 = new StringBuilder();
        final boolean isLoggedIn = ChatSession.isLoggedIn();
        s1.append("s").append('=').append(AppConfig.sessionToken);
        s1.append('&').append("d").append('=').append(id);
        s1.append('&').append("m").append('=').append(gameId);
        s1.append('&').append("t").append('=').append(tag);
        s1.append('&').append("gt").append('=').append(gameType);
        s1.append('&');
        ShareUtils.appendStatParams(context, s1);

        if (isLoggedIn) {
            final String s = "ed";
            params.putString(s, SecureRequest.encryptWithSessionKey(s1.toString()));
        } else {
            // When logged out, only the pair 1/"A" is put, and the query built above is never
            // sent.
            params.putInt(1, "A");
        }
    }

    @Override
    protected final String getUrl() {
        StringBuilder bld = new StringBuilder();
        bld.append(Config.apiBaseAlt).append("aha.live/sg");
        return bld.toString();
    }
}
