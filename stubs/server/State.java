/*
 * Part of the stand-in for the app's servers (see Replacement): the servers' state, in memory. It
 * starts from the data file beside this class (data.json: a few users, rooms, gift, music and GIF
 * names, game ranks, the country that a location look-up answers) and changes as requests come in.
 * Every handler runs holding this class's lock.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONObject;

public final class State {

    /** The answer to a request whose data travel only inside the session-keyed "ed", which no
     * replacement can read (SERVER.md): a failure that the app reports as one. */
    public static final int UNREADABLE = 400;

    /** The data file as read. */
    public static JSONObject data;
    /** Accounts by user id: the Buddy fields h, n, img, c, g, is_vip and pts, vip, and ut: the
     * account's flags, which the login answer carries (the app reads the flag 4 as suspended). */
    public static final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Session id → user id. */
    public static final Map<String, String> sessions = new HashMap<>();
    /** Messages waiting for a user (PushMessage JSON), until its chat socket acknowledges them. */
    public static final Map<String, List<JSONObject>> waiting = new HashMap<>();
    /** The open chat socket of each user. */
    public static final Map<String, WebSocket> chatSockets = new HashMap<>();
    /** Voice rooms by key ("h_<owner id>"): the ChatRoomInfo fields k, n, tag, sm, c, lan, img, exp
     * and owner, as the data file gives them and as rooms are created and edited. */
    public static final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** Room key → the ids of the users who follow it. */
    public static final Map<String, Set<String>> roomFollowers = new HashMap<>();
    private static long nextId;

    static void load() throws Exception {
        String file = System.getProperty("server.data", "stubs/server/data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        JSONArray users = data.getJSONArray("users");
        nextId = data.getLong("firstNewId");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            accounts.put(user.getString("h"), user);
        }
        JSONArray roomList = data.getJSONArray("rooms");
        for (int i = 0; i < roomList.length(); i++) {
            JSONObject room = roomList.getJSONObject(i);
            rooms.put(room.getString("k"), room);
            roomFollowers.put(room.getString("k"), new LinkedHashSet<>());
        }
    }

    /** A new account with the data file's starting points, and its session. */
    static JSONObject newAccount() throws Exception {
        String id = String.valueOf(nextId++);
        JSONObject account = new JSONObject()
                .put("h", id)
                .put("n", "user" + id)
                .put("img", "")
                .put("c", data.getJSONObject("location").getString("country"))
                .put("g", 0)
                .put("is_vip", 0)
                .put("pts", data.getInt("newAccountPoints"))
                .put("vip", 0L)
                .put("ut", 0L);
        accounts.put(id, account);
        return account;
    }

    static String newSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** The account that the request's plain session "s" names, or null. */
    public static JSONObject account(Replacement.Call call) {
        String id = sessions.get(call.get("s", ""));
        return id == null ? null : accounts.get(id);
    }

    /** Removes an account and every session of it. */
    static void removeAccount(String userId) {
        accounts.remove(userId);
        for (Iterator<String> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().equals(userId)) it.remove();
        }
        waiting.remove(userId);
    }

    /** Queues a message for a user and hands it on at once when the user's chat socket is open. */
    public static void deliver(String userId, JSONObject message) {
        waiting.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
        WebSocket socket = chatSockets.get(userId);
        if (socket != null) ChatSocket.flush(userId, socket);
    }

    /** Web mini game scores: game type → user id → that user's best {d, ts}. */
    public static final Map<String, Map<String, JSONObject>> gameScores = new HashMap<>();
    /** The app's ratings as the rating list gives them: {c, t, d, n, ts}. */
    public static final List<JSONObject> ratings = new ArrayList<>();
    /** Reports of rooms and users (RoomsApi "report"): reporter f, room k, user t, category c, d, l, ts. */
    public static final List<JSONObject> reports = new ArrayList<>();
    /** The gifts given, oldest first: f sender, t recipient, k room key, d gift key, pts the points
     * paid for them all, ts, n count. Seeded from the data file's "giftLog" (ProfileApi). */
    public static final List<JSONObject> gifts = new ArrayList<>();
    /** User id → the ids of the user's contacts (those who wrote to the user). */
    public static final Map<String, Set<String>> contacts = new HashMap<>();
}
