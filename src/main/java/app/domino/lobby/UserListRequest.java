/*
 * Asks the server for the profiles of a set of ids, sent as one comma-joined d value with the
 * session key; the set's iteration order decides the id order.
 */
package app.domino.lobby;

import android.text.TextUtils;

import java.util.Set;

import app.net.ApiRequest;

public final class UserListRequest extends ApiRequest {

    public UserListRequest(final Set<String> idList) {
        super(false, true);
        this.params.put("s", ProfileRequest.sessionKey);
        this.params.put("d", TextUtils.join(",", idList.toArray(new String[0])));
    }

    @Override
    protected final String getUrl() {
        return "https://server.example/game/gu";
    }
}
