/*
 * Builds a request to "apz", "ab" or "u_t" under Config.apiBaseAlt, chosen in getUrl from whatever
 * the public, mutable type field holds when the URL is read. The three-string constructor and the
 * fallback branch of the int constructor send the same plain params to "apz". Type 1 sends an
 * encrypted "ab" query, and type 2 sends URL-encoded lookup params to "u_t".
 */
package app.net;

import android.content.Context;

import animation.ShareUtils;

import app.domino.lobby.HelperUtils;

import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.UserPrefs;

import util.ImageLoadOptions;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;

public class ServerRequest
    extends ApiRequest {

    /**
     * 0 maps to "apz", 1 to "ab" and any other value to "u_t".
     */
    public int type;

    @Override
    protected String getUrl() {
        return switch (type) {
            case 0 -> HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "apz");
            case 1 -> HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "ab");
            default -> HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "u_t");
        };
    }


    public ServerRequest(String msg, String hiNo, String cs) {
        super(false, false);
        type = 0;
        params.put("s", cs);
        params.putInt(0, "type");
        // The message bytes, in the platform default charset, are read as one signed big-endian
        // number and sent as its decimal digits. For example, "A" (byte 0x41) becomes "65", and a
        // first byte with the high bit set gives a negative number.
        params.put("d", new BigInteger(msg.getBytes()).toString());
        if (hiNo != null && hiNo.length() > 0) {
            params.put("h", hiNo);
        }
    }

    public ServerRequest(int i, Context context, String cmsg)
    throws UnsupportedEncodingException {
        // The flags passed up are (true, true) for 2, (false, true) for 1, and (false, false) for
        // every other value, the same as the three-string constructor.
        super(i == 2, (i == 1 || i == 2));
        type = i;
        if (i == 1) {
            final StringBuilder sb = ImageLoadOptions.builderOf("s", "=");
            HelperUtils.appendAll(sb, AppConfig.sessionToken, "&", "d", "=");
            sb.append(cmsg);
            sb.append('&');
            sb.append("gt=0&");

            ShareUtils.appendStatParams(context, sb);
            params.put("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
        } else if (i == 2) {
            params.putInt(0, "type");
            // Any exception while filling these params is swallowed, leaving only those already
            // added.
            try {
                params.put("k", URLEncoder.encode(cmsg, "UTF-8"));
                params.putInt(ShareUtils.getVersionCode(context), "vn");
                final String lan = ShareUtils.getLanguage();
                params.put("lan", URLEncoder.encode(lan, "UTF-8"));
            } catch (Exception e) {
            }
        } else {
            // Same parameters as the (msg, hiNo, cs) constructor.
            type = 0;
            // Forcing type to 0 sends any i other than 1 or 2 to "apz". The hi number comes from
            // UserPrefs rather than an argument, and a null session token is sent as the literal
            // "nullSessionId".
            final String fid = UserPrefs.getHiNo(context);
            final String cs = AppConfig.sessionToken == null ? "nullSessionId" : AppConfig.sessionToken;
            params.put("s", cs);
            params.putInt(0, "type");
            params.put("d", new BigInteger(cmsg.getBytes()).toString());
            if (fid != null && fid.length() > 0) {
                params.put("h", fid);
            }
        }
    }
}
