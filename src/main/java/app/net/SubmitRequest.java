/*
 * Builds plain, unencrypted parameters for "subm". They are the session token under "s" (the text
 * "nullSessionId" when the token is null), s1 as a decimal number under "k", an empty "u", and "h"
 * only when a stored hiNo exists.
 */
package app.net;

import android.content.Context;

import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.UserPrefs;

import java.math.BigInteger;

public final class SubmitRequest extends ApiRequest {

    public SubmitRequest(
            final Context context,
            final String s1) {
        super(false, false);
        RequestParams writer = params;
        String sessionId = AppConfig.sessionToken;
        writer.putString("s", sessionId == null ? "nullSessionId" : sessionId);

        // The default-charset bytes are read as a big-endian two's-complement number: "A" gives 65
        // and "AB" gives 65*256+66=16706. An empty s1 makes BigInteger throw
        // NumberFormatException.
        params.putString("k", (new BigInteger(s1.getBytes())).toString());
        params.putString("u", "");

        String hiNo = UserPrefs.getHiNo(context);

        if(hiNo != null && hiNo.length() > 0) {
            params.putString("h", hiNo);
        }
    }

    @Override
    protected final String getUrl() {
        return (new StringBuilder(Config.apiBaseAlt)).append("subm").toString();
    }
}
