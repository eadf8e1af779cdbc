/*
 * Requests the player's profile and keeps the session key that the other lobby requests send as s.
 * loadProfileIfOnline checks login and network, then queues a DispatchRunnable on Config.executor;
 * loadProfile sends the request, stores the first session key returned and registers avatar hosts
 * before passing the response on.
 */
package app.domino.lobby;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import animation.AppUtils;
import callback.ResultCallback;
import app.net.ApiRequest;
import app.net.AppConfig;
import com.velbetro.sayhi.AvatarUrls;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;

public final class ProfileRequest extends ApiRequest {

    /**
     * Filled from the first successful profile response that carries one; the request falls back
     * to AppConfig.sessionToken only while this is null.
     */
    public static String sessionKey;

    private ProfileRequest(String targetId) {
        super(false, true);
        params.put("f", "h");
        params.put("s", (sessionKey != null) ? sessionKey : AppConfig.sessionToken);
        if (!TextUtils.isEmpty(targetId)) {
            params.put("t", targetId);
        }
    }

    public static void loadProfile(ResultCallback callback, final String id) {
        try {
            final ApiRequest req = new ProfileRequest(id);
            int rc = req.send();
            if (rc == 0) {
                final JSONObject rep = req.response.optJSONObject("d");
                // A non-empty key is never replaced, so later responses cannot change it.
                if (rep != null && rep.has("s") && TextUtils.isEmpty(sessionKey)) {
                    sessionKey = rep.optString("s");
                }

                final JSONArray jsonArr = req.response.optJSONArray("info");
                if (jsonArr != null) {
                    for (int i = 0; i < jsonArr.length(); ++i) {
                        // Each info entry maps f to its img and l values; a malformed entry is
                        // logged and skipped without affecting the others.
                        try {
                            var obj = jsonArr.getJSONObject(i);
                            AvatarUrls.putHost(obj.getString("f"), new String[]{obj.getString("img"), obj.getString("l")});
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
            }
            callback.onResult(rc, req.response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected final String getUrl() {
        return "https://server.example/game/profile";
    }

    public static void loadProfileIfOnline(Context context, ResultCallback callback, String idString) {
        // Login is checked before network, the reverse of MatchRequest.requestMatch, so with both
        // missing this reports 103.
        if (!ChatSession.isLoggedIn()) {
            callback.onResult(103, null);
            return;
        }
        if (!AppUtils.isNetworkConnected(context)) {
            callback.onResult(19235, null);
            return;
        }
        Config.executor.execute(new DispatchRunnable(4, idString, callback));

    }
}
