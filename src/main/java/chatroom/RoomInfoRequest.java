/*
 * Loads a user's profile info and keeps it in a static map keyed by user key, where an empty key
 * stands for ChatRoomUtils.currentUser. loadInfo answers from the map on the caller's thread when
 * it can; otherwise it checks network and runs fetchInfo on Config.executor. fetchInfo stores
 * whatever it parsed and loads the icon table when "info" is present. invalidate drops entries so
 * the next loadInfo fetches again. Every use of the map is synchronized on the map itself.
 */
package chatroom;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import animation.AppUtils;
import app.chatroom.UserInfo;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import com.velbetro.sayhi.Config;
import callback.ResultCallback;

public final class RoomInfoRequest extends ApiRequest {

    private static final HashMap<String, UserInfo> cache = new HashMap();

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/gp";
    }

    private RoomInfoRequest(String uuid) {
        super(true, true);
        // An empty uuid sends no "t", and the result is filed under the current user.
        if (!TextUtils.isEmpty(uuid)) {
            this.params.putString("t", uuid);
        }
        this.params.putLong(System.currentTimeMillis(), "ts");
        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
    }

    public static void loadInfo(Context ctx, final ResultCallback callback, final String uuid) {
        final HashMap<String, UserInfo> cache = RoomInfoRequest.cache;
        String uuidCheck = !TextUtils.isEmpty(uuid)
                ? uuid
                : ChatRoomUtils.currentUser;

        final UserInfo cc;
        synchronized (cache) {
            cc = cache.get(uuidCheck);
        }
        // A cached entry answers with code 0 without touching the network. A stored null reads as
        // a miss, so a failed parse does not block later fetches.
        if (cc != null) {

            callback.onResult(0, cc);
        } else {
            if(!AppUtils.isNetworkConnected(ctx)) {
                callback.onResult(19235, null);
                return;
            }
            // fetchInfo gets the raw uuid, not uuidCheck, and maps an empty key to the current
            // user itself.
            Config.executor.execute(() -> fetchInfo(callback, uuid));
        }
    }

    public static void invalidate(final String me) {
        final HashMap<String , UserInfo> cache = RoomInfoRequest.cache;
        synchronized (cache) {
            // With an empty key the current user's entry goes. remove(me) still runs afterwards,
            // but fetchInfo never stores under an empty key.
            if (TextUtils.isEmpty(me)) {
                cache.remove(ChatRoomUtils.currentUser);
            }
            cache.remove(me);
        }
    }
    public static void fetchInfo(ResultCallback callback, String uuid) {
        try {
            RoomInfoRequest req = new RoomInfoRequest(uuid);
            int code;
            UserInfo cc = null;
            // The map is written on every code 0, even when "r" is not 0 and cc is still null.
            if ((code = req.execute()) == 0) {
                if (req.response.getInt("r") == 0) {
                    cc = new UserInfo(req.response);
                }
                if (req.response.has("info")) {
                    try {
                        ChatRoomUtils.loadIconTable(req.response.getJSONArray("info"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                synchronized (cache) {
                    cache.put(TextUtils.isEmpty(uuid) ? ChatRoomUtils.currentUser : uuid, cc);
                }
            }
            // For 413, the callback gets a UserInfo built from the key alone instead of null.
            if(code == 413) {
                String key = TextUtils.isEmpty(uuid) ? ChatRoomUtils.currentUser : uuid;
                req.response.optLong("bants");
                cc = new UserInfo(key);
            }

            callback.onResult(code, cc);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
