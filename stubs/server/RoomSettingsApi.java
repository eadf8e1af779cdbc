/*
 * Part of the stand-in for the app's servers (see Replacement): a room's settings and what goes
 * with them. rooms.example/chatroom: pwd (the room's password, which the room socket's join then
 * asks), ua (POST: name, cover, notice, background, entry effect; GET: an upload URL and the key of
 * the picture to PUT there), bonus (the daily room bonus); api.example/chatroom/music_list (the
 * data file's tracks); api.chatroom.example/chatroom/grank (the day's and week's senders of gifts in
 * the room, from the gifts that the room socket hands on). A change of the room reaches the room's
 * sockets as the "update" event. Codes: 44 no session, 421 no such room, 403 not the owner or an
 * admin, 404 no such upload, 409 the bonus already claimed today.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class RoomSettingsApi {

    private static final String ROOMS = "rooms.example/chatroom/";
    private static final long DAY = 24L * 3600 * 1000;
    /** Gifts sent in rooms: room key, sender key, points, time. */
    /** Upload key → the picture PUT there (null until it comes). */
    private static final Map<String, byte[]> uploads = new HashMap<>();

    static void register() {
        Replacement.route(ROOMS + "pwd", call -> {
            RoomSocket.Live live = managed(call);
            if (live == null) return Replacement.code(State.account(call) == null ? 44 : 403);
            JSONObject room = State.rooms.get(live.key);
            boolean set = call.getLong("pwd", 0) != 0 && !call.get("p", "").isEmpty();
            if (set) room.put("p", call.get("p"));
            else room.remove("p");
            return changed(call, live, new JSONObject().put("pwd", set ? "1" : ""));
        });
        Replacement.route(ROOMS + "ua", call -> {
            if (State.account(call) == null) return Replacement.code(44);
            if (call.request.getMethod().equals("GET")) {
                String key = "c" + UUID.randomUUID().toString().replace("-", "");
                uploads.put(key, null);
                return Replacement.json(new JSONObject().put("r", 0).put("k", key)
                        .put("d", "https://rooms.example/chatroom/upload/" + key));
            }
            RoomSocket.Live live = managed(call);
            if (live == null) return Replacement.code(403);
            JSONObject room = State.rooms.get(live.key);
            JSONObject update = new JSONObject();
            for (String field : new String[]{"n", "img", "announce", "bg", "ef"}) {
                String value = call.get(field);
                if (value == null) continue;
                if (field.equals("img") && !value.isEmpty() && uploads.get(value) == null) return Replacement.code(404);
                if (value.isEmpty() && (field.equals("bg") || field.equals("ef"))) room.remove(field);
                else room.put(field, value);
                if (!field.equals("ef")) update.put(field, value);
            }
            return changed(call, live, update);
        });
        // the PUT of a picture to the URL that ua's GET gave
        Replacement.route(ROOMS + "upload/", call -> {
            String key = call.path.substring(call.path.lastIndexOf('/') + 1);
            if (!call.request.getMethod().equals("PUT") || !uploads.containsKey(key)) return new MockResponse().setResponseCode(404);
            uploads.put(key, call.body);
            return new MockResponse().setResponseCode(200);
        });
        Replacement.route(ROOMS + "bonus", call -> {
            JSONObject account = State.account(call);
            if (account == null) return Replacement.code(44);
            long day = call.getLong("day", System.currentTimeMillis() / DAY);
            long last = account.optLong("bonusDay", Long.MIN_VALUE);
            // days claimed in a row, up to the last claim; a day missed starts again at the first
            int run = last >= day - 1 ? account.optInt("bonusRun") : 0;
            if (call.get("d") == null) {
                return Replacement.json(new JSONObject().put("r", 0)
                        .put("k", last == day ? (run - 1) % 7 : run % 7).put("can", last == day ? 0 : 1));
            }
            if (last == day || call.getLong("d", 0) != 1) return Replacement.code(409);
            int k = run % 7;
            int amount = State.data.getJSONArray("roomBonus").getInt(k);
            account.put("bonusDay", day).put("bonusRun", run + 1).put("exp", account.optLong("exp") + amount);
            return Replacement.json(new JSONObject().put("r", 0).put("k", k).put("ae", amount));
        });
        Replacement.route("api.example/chatroom/music_list", call -> {
            if (State.account(call) == null) return Replacement.code(44);
            JSONObject music = State.data.getJSONObject("music");
            return Replacement.json(new JSONObject().put("r", 0).put("d1", music.getJSONArray("dynamic"))
                    .put("d2", music.getJSONArray("happy")).put("d3", music.getJSONArray("soothing")));
        });
        Replacement.route("api.chatroom.example/chatroom/grank", call -> {
            if (State.account(call) == null) return Replacement.code(44);
            String key = call.get("k", "");
            if (!State.rooms.containsKey(key)) return Replacement.code(421);
            long now = System.currentTimeMillis();
            return Replacement.json(new JSONObject().put("r", 0)
                    .put("d", rank(key, now - now % DAY)).put("w", rank(key, now - 7 * DAY)));
        });
    }

    /** Called by the room socket for each gift sent in a room, with the points that it took. */
    /** The senders of gifts in the room since a time, most points first. */
    private static JSONArray rank(String room, long since) throws Exception {
        Map<String, Long> points = new HashMap<>();
        for (JSONObject gift : State.gifts) {
            if (gift.getString("k").equals(room) && gift.getLong("ts") >= since) points.merge("h_" + gift.getString("f"), gift.getLong("pts"), Long::sum);
        }
        List<Map.Entry<String, Long>> order = new ArrayList<>(points.entrySet());
        order.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> entry : order) list.put(new JSONObject().put("h", entry.getKey()).put("pts", entry.getValue()));
        return list;
    }

    /** The room "k" when the request's user is its owner or an admin, else null. */
    private static RoomSocket.Live managed(Replacement.Call call) throws Exception {
        JSONObject account = State.account(call);
        RoomSocket.Live live = RoomSocket.live(call.get("k", ""));
        return account == null || live == null || !live.manages("h_" + account.getString("h")) ? null : live;
    }

    /** Tells every socket in the room of the change. */
    private static MockResponse changed(Replacement.Call call, RoomSocket.Live live, JSONObject update) throws Exception {
        live.send(null, new JSONObject().put("e", "update").put("d", update).put("f", "h_" + State.account(call).getString("h")));
        return Replacement.code(0);
    }

    private RoomSettingsApi() {
    }
}
