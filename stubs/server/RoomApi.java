/*
 * Part of the stand-in for the app's servers (see Replacement): what the voice room asks over HTTP
 * on rooms.example/chatroom (gr the room's details, seats, admins and with block=1 its blocked
 * users; cr its followers; block, admin, remove_follow) and api.example/chatroom/giftlist, answered
 * from State.rooms, State.roomFollowers and the live room state of RoomSocket. The changes reach
 * the room's other sockets as the events "block" and "adm".
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class RoomApi {

    private static final String ROOMS = "rooms.example/chatroom/";

    static void register() {
        Replacement.route(ROOMS + "gr", inRoom((call, account, live) -> {
            JSONObject room = State.rooms.get(live.key);
            JSONObject up = new JSONObject();
            for (int i = 0; i < live.seats.length; i++) if (live.seats[i] != null) up.put(String.valueOf(i), live.seats[i]);
            Set<String> followers = State.roomFollowers.get(live.key);
            JSONObject d = new JSONObject().put("k", live.key).put("c", room.optString("c")).put("lan", room.optString("lan"))
                    .put("n", room.optString("n")).put("img", room.optString("img")).put("sm", room.optString("sm"))
                    .put("tag", room.optString("tag")).put("exp", room.optLong("exp"))
                    .put("announce", room.optString("announce")).put("pwd", room.optString("p").isEmpty() ? 0 : 1)
                    .put("u", new JSONArray(new ArrayList<>(live.members.values()))).put("ul", live.members.size())
                    .put("fc", followers == null ? 0 : followers.size()).put("up", up)
                    .put("adm", new JSONArray(live.admins)).put("ls", System.currentTimeMillis());
            if (room.has("bg")) d.put("bg", room.getString("bg"));
            if (call.get("block") != null) d.put("b", new JSONArray(live.blocked));
            return Replacement.json(new JSONObject().put("r", 0).put("d", d).put("ts", System.currentTimeMillis()));
        }));
        // the room's followers, 20 a page from the offset "of"
        Replacement.route(ROOMS + "cr", call -> {
            if (State.account(call) == null) return Replacement.code(44);
            Set<String> followers = State.roomFollowers.get(call.get("k", ""));
            if (followers == null) return Replacement.code(421);
            List<String> ids = new ArrayList<>(followers);
            JSONArray d = new JSONArray();
            for (int i = (int) call.getLong("of", 0); i < ids.size() && d.length() < 20; i++) {
                JSONObject account = State.accounts.get(ids.get(i));
                if (account == null) continue;
                d.put(new JSONObject().put("h", "h_" + ids.get(i)).put("exp", account.optLong("exp")).put("ts", account.optLong("ut")));
            }
            return Replacement.json(new JSONObject().put("r", 0).put("d", d));
        });
        // d=1 blocks the user and takes them out of the room, d=0 unblocks.
        Replacement.route(ROOMS + "block", inRoom((call, account, live) -> {
            String me = "h_" + account.getString("h");
            String target = call.get("t", "");
            if (!live.manages(me) || live.manages(target)) return Replacement.code(403);
            if (call.getLong("d", 0) != 1) {
                live.blocked.remove(target);
            } else if (!live.blocked.contains(target)) {
                if (!State.accounts.containsKey(target.replaceFirst("^h_", ""))) return Replacement.code(102);
                live.blocked.add(target);
                RoomSocket.removeFrom(live, me, target);
            }
            return Replacement.code(0);
        }));
        Replacement.route(ROOMS + "admin", inRoom((call, account, live) -> {
            String me = "h_" + account.getString("h");
            String target = call.get("t", "");
            if (!live.isOwner(me) || live.isOwner(target)) return Replacement.code(403);
            if (!State.accounts.containsKey(target.replaceFirst("^h_", ""))) return Replacement.code(102);
            boolean admin = call.getLong("d", 0) == 1;
            if (admin) live.admins.add(target);
            else live.admins.remove(target);
            live.send(me, new JSONObject().put("e", "adm").put("k", live.key).put("h", target).put("gt", admin ? 1 : 0));
            return Replacement.code(0);
        }));
        Replacement.route(ROOMS + "remove_follow", inRoom((call, account, live) -> {
            if (!live.isOwner("h_" + account.getString("h"))) return Replacement.code(403);
            Set<String> followers = State.roomFollowers.get(live.key);
            if (followers != null) followers.remove(call.get("t", "").replaceFirst("^h_", ""));
            return Replacement.code(0);
        }));
        Replacement.route("api.example/chatroom/giftlist", call -> State.account(call) == null ? Replacement.code(44)
                : Replacement.json(new JSONObject().put("r", 0).put("d", State.data.getJSONArray("gifts"))));
    }

    /** A request about a room: the sender's account and the room's live state, or 44 / 421. */
    private interface RoomHandler {
        MockResponse handle(Replacement.Call call, JSONObject account, RoomSocket.Live live) throws Exception;
    }

    private static Replacement.Handler inRoom(RoomHandler handler) {
        return call -> {
            JSONObject account = State.account(call);
            if (account == null) return Replacement.code(44);
            RoomSocket.Live live = RoomSocket.live(call.get("k", ""));
            if (live == null) return Replacement.code(421);
            return handler.handle(call, account, live);
        };
    }

    private RoomApi() {
    }
}
