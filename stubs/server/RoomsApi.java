/*
 * Part of the stand-in for the app's servers (see Replacement): the room lists and my room on
 * rooms.example/chatroom (search, search_name, myl, gp, create, follow, unfollow, report) and the
 * users by key on api.example/chatroom/gu, answered from the server's rooms, follows and accounts.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class RoomsApi {

    private static final String ROOMS = "rooms.example/chatroom/";

    static void register() {
        // The hot list, most users online first, then the highest level; "gt" is the page asked
        // for (1 first) and the answer's "gt" the next one, -1 after the last.
        Replacement.route(ROOMS + "search", call -> signedIn(call, me -> {
            List<JSONObject> hot = new ArrayList<>(State.rooms.values());
            hot.sort(Comparator.comparingLong((JSONObject r) -> -online(r))
                    .thenComparingLong(r -> -r.optLong("exp")));
            int size = State.data.getInt("roomsPerPage");
            int page = (int) Math.max(1, call.getLong("gt", 1));
            int from = Math.min(hot.size(), (page - 1) * size);
            int to = Math.min(hot.size(), from + size);
            return Replacement.json(rooms(hot.subList(from, to)).put("gt", to < hot.size() ? page + 1 : -1));
        }));
        // Rooms whose name holds the query, newest first; "ts" asks for those older than it.
        Replacement.route(ROOMS + "search_name", call -> signedIn(call, me -> {
            String query = call.get("n", "").toLowerCase();
            long before = call.getLong("ts", Long.MAX_VALUE);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject room : State.rooms.values()) {
                if (!query.isEmpty() && room.getString("n").toLowerCase().contains(query)
                        && room.getLong("ts") < before) found.add(room);
            }
            found.sort(Comparator.comparingLong(r -> -r.optLong("ts")));
            return Replacement.json(rooms(found.subList(0, Math.min(found.size(), State.data.getInt("roomsPerPage")))));
        }));
        // The rooms that the user follows, "l" their keys in the order shown.
        Replacement.route(ROOMS + "myl", call -> signedIn(call, me -> {
            List<JSONObject> followed = new ArrayList<>();
            JSONArray order = new JSONArray();
            for (String key : State.roomFollowers.keySet()) {
                if (State.roomFollowers.get(key).contains(me.getString("h")) && State.rooms.containsKey(key)) {
                    followed.add(State.rooms.get(key));
                    order.put(key);
                }
            }
            int of = (int) Math.min(followed.size(), call.getLong("of", 0));
            return Replacement.json(rooms(followed.subList(of, followed.size())).put("l", order));
        }));
        // A user's level, gold and room ("t" = "h_<id>"; none = me), and the avatar hosts.
        Replacement.route(ROOMS + "gp", call -> signedIn(call, me -> {
            String key = call.get("t", "h_" + me.getString("h"));
            JSONObject user = State.accounts.get(key.substring(key.indexOf('_') + 1));
            if (user == null) return Replacement.code(102);
            JSONObject answer = new JSONObject().put("r", 0)
                    .put("d", new JSONObject().put("h", key).put("exp", user.optLong("exp")).put("crystal", user.optLong("crystal"))
                            .put("gold", user.optLong("gold")).put("ut", user.getLong("ut")).put("lc", user.optInt("lc")))
                    .put("info", State.data.getJSONArray("iconHosts"));
            JSONObject room = State.rooms.get("h_" + user.getString("h"));
            if (room != null) answer.put("k", summary(room));
            return Replacement.json(answer);
        }));
        // My room, keyed by my id; 420 when it is there already.
        Replacement.route(ROOMS + "create", call -> signedIn(call, me -> {
            String key = "h_" + me.getString("h");
            if (State.rooms.containsKey(key)) return Replacement.json(new JSONObject().put("r", 420).put("k", key));
            long now = System.currentTimeMillis();
            State.rooms.put(key, new JSONObject().put("k", key).put("n", call.get("n", me.getString("n")))
                    .put("tag", call.get("tag", "")).put("sm", call.get("sm", "")).put("c", call.get("c", me.getString("c")))
                    .put("lan", call.get("lan", "en")).put("owner", me.getString("h")).put("img", "").put("exp", 0).put("ts", now));
            State.roomFollowers.put(key, new LinkedHashSet<>());
            return Replacement.json(new JSONObject().put("r", 0).put("k", key));
        }));
        Replacement.route(ROOMS + "follow", call -> follow(call, true));
        Replacement.route(ROOMS + "unfollow", call -> follow(call, false));
        Replacement.route(ROOMS + "report", call -> signedIn(call, me -> {
            State.reports.add(new JSONObject().put("f", me.getString("h")).put("k", call.get("k")).put("t", call.get("t"))
                    .put("c", call.getLong("c", 0)).put("d", call.get("d", "")).put("l", call.get("l", ""))
                    .put("ts", System.currentTimeMillis()));
            RoomSocket.banIfReported(call.get("k"), call.get("t"));
            return Replacement.code(0);
        }));
        // Users by key ("<prefix>_<id>", comma-joined in "d"), grouped by the prefix they were asked under.
        Replacement.route("api.example/chatroom/gu", call -> {
            JSONObject byPrefix = new JSONObject();
            for (String key : call.get("d", "").split(",")) {
                int cut = key.indexOf('_');
                JSONObject user = cut < 0 ? null : State.accounts.get(key.substring(cut + 1));
                if (user == null) continue;
                String prefix = key.substring(0, cut);
                if (!byPrefix.has(prefix)) byPrefix.put(prefix, new JSONArray());
                byPrefix.getJSONArray(prefix).put(new JSONObject().put("h", user.getString("h")).put("n", user.getString("n"))
                        .put("g", user.getInt("g")).put("img", user.getString("img")).put("is_vip", user.getInt("is_vip")));
            }
            return Replacement.json(new JSONObject().put("r", 0).put("d", byPrefix));
        });
    }

    private interface AsUser {
        MockResponse handle(JSONObject me) throws Exception;
    }

    /** The handler run for the account of the request's session, or 44 (sign in again) without one. */
    private static MockResponse signedIn(Replacement.Call call, AsUser handler) throws Exception {
        JSONObject me = State.account(call);
        return me == null ? Replacement.code(44) : handler.handle(me);
    }

    private static MockResponse follow(Replacement.Call call, boolean follow) throws Exception {
        return signedIn(call, me -> {
            String key = call.get("k", "");
            if (!State.rooms.containsKey(key)) return Replacement.code(421);
            if (follow) State.roomFollowers.get(key).add(me.getString("h"));
            else State.roomFollowers.get(key).remove(me.getString("h"));
            return Replacement.code(0);
        });
    }

    /** A room as the lists show it (ChatRoomInfo). */
    private static JSONObject info(JSONObject room) throws Exception {
        return new JSONObject().put("k", room.getString("k")).put("c", room.getString("c")).put("lan", room.getString("lan"))
                .put("n", room.getString("n")).put("sm", room.getString("sm")).put("tag", room.getString("tag"))
                .put("u", online(room)).put("img", room.optString("img")).put("pwd", room.optString("p").isEmpty() ? 0 : 1)
                .put("ts", room.getLong("ts")).put("exp", room.optLong("exp"));
    }

    /** The users in the room now (the room socket's live state). */
    private static int online(JSONObject room) {
        try {
            return RoomSocket.live(room.getString("k")).members.size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A room as the my-room card shows it (UserInfo.RoomSummary). */
    private static JSONObject summary(JSONObject room) throws Exception {
        return info(room).put("ls", room.optLong("ls", room.getLong("ts")));
    }

    private static JSONObject rooms(List<JSONObject> list) throws Exception {
        JSONArray d = new JSONArray();
        for (JSONObject room : list) d.put(info(room));
        return new JSONObject().put("r", 0).put("d", d);
    }

    private RoomsApi() {
    }
}
