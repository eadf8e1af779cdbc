/*
 * Fetches paged buddy entries from the "ablist" endpoint, and parseItem turns each JSON item into
 * a Buddy. The constructor sends gt=1 and the stat params, encrypted with the session key, as the
 * one "ed" param, with no session token in the query.
 */
package app.net;

import android.content.Context;

import animation.ShareUtils;

import app.domino.lobby.HelperUtils;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.Config;

import org.json.JSONObject;

public final class BuddyListRequest extends PagedRequest {

    @Override
    protected final String getUrl() {
        return HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "ablist");
    }

    @Override
    protected final Object parseItem(JSONObject o) throws Exception {
        return Buddy.fromJson(o);
    }

    public BuddyListRequest(Context ctx) {
        final StringBuilder sb = new StringBuilder();
        sb.append("gt=1&");
        ShareUtils.appendStatParams(ctx, sb);
        params.put("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
    }
}
