/*
 * Sends a token, a URL-encoded name and a number to endpoint "s", encrypted with the session key
 * under "ed". getCode and getCodeFor both return 0 without consulting the base class when the
 * token passes NetUtils.isValidUserId and the name is empty.
 */
package app.net;

import android.content.Context;

import animation.ShareUtils;
import animation.NetUtils;

import com.velbetro.sayhi.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A TokenRequest.
 */
public final class TokenRequest extends ApiRequest {

    private String name;
    private final String token;

    public TokenRequest(final Context context, final String token, final String s, final long l) {
        super(true, true);
        this.token = token;
        try {
            // name is set before encoding, so getCode can read it even if encoding fails. A null s
            // would throw from URLEncoder.encode out of the constructor.
            this.name = s;
            StringBuilder sb = new StringBuilder();
            sb.append("t").append('=').append(token).append('&');
            sb.append('d').append('=').append(URLEncoder.encode(s, "UTF-8")).append('&');
            sb.append('m').append('=').append(l);
            sb.append('&');
            ShareUtils.appendStatParams(context, sb);

            final String k = "ed";
            params.putString(k, SecureRequest.encryptWithSessionKey(sb.toString()));
        } catch(final UnsupportedEncodingException e) {}
    }

    @Override
    protected final String getUrl() {
        return (new StringBuilder(Config.apiBaseAlt)).append("s").toString();
    }

    @Override
    public final int getCode() {
        // For example, a valid token with name "" yields 0 immediately, and any other case defers
        // to super.getCode().
        if(NetUtils.isValidUserId(token) && name.length() == 0) {
            return 0;
        }
        return super.getCode();
    }

    @Override
    public final int getCodeFor(int code) {
        if (NetUtils.isValidUserId(token) && name.length() == 0) {
            return 0;
        }
        return super.getCodeFor(code);
    }
}
