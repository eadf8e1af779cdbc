/*
 * Part of the stand-in for the app's servers (see Replacement): the voice-room socket of
 * com.dorraro.voice.RoomManager (wss://rooms.example/chatroom/<session>/h) and the live state of
 * each room (who is in it, the ten seats and their prices, admins, blocked users, muted users).
 * Each command ("cmd") is answered to its request id "m" with a code "r"; what it changes goes to
 * the other sockets in the room as an event ("e"), since the sender's own code applies its result.
 * Codes: 421 no such room, 424 blocked, 416 password needed or wrong, 120 too few points,
 * 403 not the owner or an admin, 409 seat closed or taken, 102 no such user in the room.
 */
package server;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomSocket extends WebSocketListener {

    /** The live state of one room. User keys are "h_<user id>", as the client names users. */
    static final class Live {
        final String key;
        /** The room's record in State.rooms that this state belongs to. */
        final JSONObject info;
        /** Seat → user key; "0" closed, null open and empty. */
        final String[] seats = new String[10];
        final int[] prices = new int[10];
        /** Users in the room (Buddy fields h, n, img, g), in the order they came. */
        final Map<String, JSONObject> members = new LinkedHashMap<>();
        final Map<String, WebSocket> sockets = new HashMap<>();
        final Set<String> admins = new LinkedHashSet<>();
        final Set<String> blocked = new LinkedHashSet<>();
        /** Muted user → until (ms). */
        final Map<String, Long> muted = new HashMap<>();

        Live(String key) {
            this.key = key;
            this.info = State.rooms.get(key);
        }

        boolean manages(String userKey) {
            return isOwner(userKey) || admins.contains(userKey);
        }

        boolean isOwner(String userKey) {
            return userKey.equals("h_" + State.rooms.get(key).optString("owner"));
        }

        int seatOf(String userKey) {
            for (int i = 0; i < seats.length; i++) if (userKey.equals(seats[i])) return i;
            return -1;
        }

        /** Sends an event to every socket in the room but the one of {@code except}. */
        void send(String except, JSONObject event) {
            for (Map.Entry<String, WebSocket> to : sockets.entrySet()) {
                if (!to.getKey().equals(except)) to.getValue().send(event.toString());
            }
        }
    }

    static final Map<String, Live> rooms = new HashMap<>();

    private final String session;
    /** The room that this socket is in, or null. */
    private String roomKey;

    private RoomSocket(String session) {
        this.session = session;
    }

    static void register() {
        Replacement.route("rooms.example/chatroom/", call -> {
            String[] parts = call.path.split("/");
            if (parts.length == 4 && parts[3].equals("h")) {
                return new MockResponse().withWebSocketUpgrade(new RoomSocket(URLDecoder.decode(parts[2], "UTF-8")));
            }
            return new MockResponse().setResponseCode(404);
        });
    }

    /** The live state of a room of State.rooms, made at first use from the data file's "roomLive". */
    static Live live(String key) throws Exception {
        if (!State.rooms.containsKey(key)) return null;
        Live room = rooms.get(key);
        // a room made anew (State.rooms holds a new record) starts empty
        if (room != null && room.info == State.rooms.get(key)) return room;
        room = new Live(key);
        JSONObject seed = State.data.optJSONObject("roomLive") == null ? null : State.data.getJSONObject("roomLive").optJSONObject(key);
        if (seed != null) {
            JSONArray present = seed.optJSONArray("u");
            for (int i = 0; present != null && i < present.length(); i++) {
                room.members.put("h_" + present.getString(i), buddy(present.getString(i)));
            }
            JSONObject up = seed.optJSONObject("up");
            for (Iterator<String> it = up == null ? null : up.keys(); it != null && it.hasNext(); ) {
                String seat = it.next();
                room.seats[Integer.parseInt(seat)] = up.getString(seat);
            }
            JSONArray adm = seed.optJSONArray("adm");
            for (int i = 0; adm != null && i < adm.length(); i++) room.admins.add(adm.getString(i));
            JSONArray b = seed.optJSONArray("b");
            for (int i = 0; b != null && i < b.length(); i++) room.blocked.add(b.getString(i));
            JSONArray prices = seed.optJSONArray("prices");
            for (int i = 0; prices != null && i < prices.length(); i++) room.prices[i] = prices.getInt(i);
        }
        rooms.put(key, room);
        return room;
    }

    /** The Buddy fields of an account, as the room shows a user. */
    static JSONObject buddy(String userId) throws Exception {
        JSONObject account = State.accounts.get(userId);
        return new JSONObject().put("h", "h_" + userId).put("n", account.optString("n"))
                .put("img", account.optString("img")).put("g", account.optInt("g"));
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        synchronized (State.class) {
            try {
                JSONObject in = new JSONObject(text);
                JSONObject out = new JSONObject().put("m", in.optString("m"));
                String userId = State.sessions.get(session);
                int r = userId == null || !State.accounts.containsKey(userId) ? 44 : handle(socket, userId, in, out);
                socket.send(out.put("r", r).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int handle(WebSocket socket, String userId, JSONObject in, JSONObject out) throws Exception {
        String me = "h_" + userId;
        String cmd = in.optString("cmd");
        long now = System.currentTimeMillis();
        if (cmd.equals("join")) {
            Live room = live(in.optString("k"));
            if (room == null) return 421;
            if (room.blocked.contains(me)) return 424;
            String password = State.rooms.get(room.key).optString("p", "");
            if (!password.isEmpty() && !room.isOwner(me) && !password.equals(in.optString("pwd"))) return 416;
            if (roomKey != null && !roomKey.equals(room.key)) leave(me, now);
            roomKey = room.key;
            JSONObject user = new JSONObject().put("h", me).put("n", in.optString("n"))
                    .put("img", in.optString("img")).put("g", in.optInt("g"));
            boolean fresh = room.members.put(me, user) == null;
            room.sockets.put(me, socket);
            if (fresh) {
                room.send(me, new JSONObject(user.toString()).put("e", "join").put("p", room.members.size()).put("ts", now));
            }
            // the voice channel's token, which the voice RTC stand-in takes as given
            out.put("k", room.key).put("token", UUID.randomUUID().toString()).put("p", room.members.size());
            return 0;
        }
        Live room = roomKey == null ? null : rooms.get(roomKey);
        // a user taken out of the room (block) is no longer in it
        if (room == null || !roomKey.equals(in.optString("k")) || !room.members.containsKey(me)) return 421;
        JSONObject account = State.accounts.get(userId);
        switch (cmd) {
            case "leave":
                leave(me, now);
                return 0;
            case "msg":
                room.send(me, new JSONObject().put("e", "msg").put("f", me).put("d", in.optString("d")));
                return 0;
            case "gift": {
                String to = in.optString("t", "0");
                if (!to.equals("0") && !room.members.containsKey(to)) return 102;
                String gift = in.optString("d");
                int count = in.optInt("n", 1);
                int receivers = to.equals("0") ? room.members.size() - 1 : 1;
                long cost = Long.parseLong(gift.substring(gift.lastIndexOf('_') + 1)) * count * receivers;
                if (account.getLong("pts") < cost || receivers < 1) return 120;
                account.put("pts", account.getLong("pts") - cost);
                JSONObject info = State.rooms.get(room.key);
                long exp0 = info.optLong("exp");
                info.put("exp", exp0 + cost);
                // the gift log that the gift history, the received gifts and the room's ranks read
                for (String receiver : to.equals("0") ? room.members.keySet() : java.util.Set.of(to)) {
                    if (receiver.equals(me)) continue;
                    State.gifts.add(new JSONObject().put("f", userId).put("t", receiver.substring(2)).put("k", room.key)
                            .put("d", gift).put("pts", cost / receivers).put("ts", now).put("n", count));
                }
                out.put("pts", account.getLong("pts")).put("ts", now).put("exp", exp0 + cost).put("exp0", exp0);
                room.send(me, new JSONObject().put("e", "gift").put("f", me).put("t", to).put("d", gift)
                        .put("k", room.key).put("n", count).put("exp", exp0 + cost).put("exp0", exp0));
                return 0;
            }
            case "up": {
                if (!in.has("p")) {
                    out.put("d", new JSONArray(room.prices));
                    return 0;
                }
                int seat = in.getInt("p");
                if (seat < 0 || seat >= 10 || (room.seats[seat] != null && !room.seats[seat].equals(me))) return 409;
                int price = room.isOwner(me) ? 0 : room.prices[seat];
                if (account.getLong("pts") < price) return 120;
                account.put("pts", account.getLong("pts") - price);
                int before = room.seatOf(me);
                if (before >= 0) room.seats[before] = null;
                room.seats[seat] = me;
                out.put("pts", account.getLong("pts")).put("ts", now);
                room.send(me, new JSONObject().put("e", "up").put("p", seat).put("h", me));
                return 0;
            }
            case "down": {
                int seat = in.optInt("p", -1);
                if (seat < 0 || seat >= 10 || !me.equals(room.seats[seat])) return 409;
                room.seats[seat] = null;
                room.send(me, new JSONObject().put("e", "down").put("h", me).put("p", seat));
                return 0;
            }
            case "edit": {
                if (!room.manages(me)) return 403;
                String[] open = in.optString("d").split(",");
                if (open.length < 10) return 409;
                for (int i = 0; i < 10; i++) {
                    if (open[i].equals("0")) room.seats[i] = "0";
                    else if ("0".equals(room.seats[i])) room.seats[i] = null;
                }
                room.send(me, new JSONObject().put("e", "edit").put("d", in.optString("d")));
                return 0;
            }
            case "kick": {
                if (!room.manages(me)) return 403;
                String target = in.optString("t");
                int seat = in.optInt("p", -1);
                if (seat < 0 || seat >= 10 || !target.equals(room.seats[seat])) return 102;
                room.seats[seat] = null;
                room.send(me, new JSONObject().put("e", "down").put("h", target).put("p", seat));
                return 0;
            }
            case "forbid": {
                if (!room.manages(me)) return 403;
                String target = in.optString("t");
                if (!room.members.containsKey(target)) return 102;
                long duration = in.optLong("dur");
                if (duration > 0) room.muted.put(target, now + duration * 1000);
                else room.muted.remove(target);
                return 0;
            }
            default:
                return 400;
        }
    }

    /** The user leaves this socket's room: off its seat and out of its members. */
    private void leave(String me, long now) throws Exception {
        Live room = roomKey == null ? null : rooms.get(roomKey);
        roomKey = null;
        if (room == null || room.members.remove(me) == null) return;
        room.sockets.remove(me);
        int seat = room.seatOf(me);
        if (seat >= 0) room.seats[seat] = null;
        room.send(me, new JSONObject().put("e", "leave").put("h", me).put("p", room.members.size()).put("ts", now));
    }

    @Override
    public void onClosed(WebSocket socket, int code, String reason) {
        gone();
    }

    @Override
    public void onFailure(WebSocket socket, Throwable t, Response response) {
        gone();
    }

    private void gone() {
        synchronized (State.class) {
            try {
                String userId = State.sessions.get(session);
                if (userId != null) leave("h_" + userId, System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A user is blocked by the owner or an admin (RoomApi's block): out of the room and its seat. */
    static void removeFrom(Live room, String by, String userKey) throws Exception {
        JSONObject user = room.members.remove(userKey);
        if (user == null) return;
        int seat = room.seatOf(userKey);
        if (seat >= 0) room.seats[seat] = null;
        room.send(by, new JSONObject(user.toString()).put("e", "block"));
        room.sockets.remove(userKey);
    }

    /**
     * The replacement's own rule (the client only reads the ban): a user whom a second user reports
     * is banned from the rooms for a day; the ban event goes to their socket in the report's room.
     */
    static void banIfReported(String roomKey, String userKey) throws Exception {
        Set<String> reporters = new HashSet<>();
        for (JSONObject report : State.reports) if (userKey.equals(report.optString("t"))) reporters.add(report.optString("f"));
        Live room = rooms.get(roomKey);
        WebSocket socket = room == null ? null : room.sockets.get(userKey);
        if (reporters.size() != 2 || socket == null) return;
        long now = System.currentTimeMillis();
        socket.send(new JSONObject().put("e", "ban").put("bants", now + 86_400_000L).put("ts", now).put("f", roomKey).toString());
    }

    /** Whether the owner or an admin has muted the user in the room (forbid), for the tests to see. */
    public static boolean isMuted(String roomKey, String userKey) {
        synchronized (State.class) {
            Live room = rooms.get(roomKey);
            return room != null && room.muted.getOrDefault(userKey, 0L) > System.currentTimeMillis();
        }
    }
}
