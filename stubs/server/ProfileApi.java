/*
 * Part of the stand-in for the app's servers (see Replacement): my profile's endpoints on
 * api-host.example/cr (the avatar upload "ua", the received gifts "service.example/get_gift", the
 * daily check-in "bonus", the purchase checks "apz" and "subm") and the gift history of the rooms
 * (rooms.example/chatroom/g_h), answered from the server's state: the accounts and the gift log.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProfileApi {

    private static final String API = "api-host.example/cr/";
    /** Gifts per page of the received gifts and of the gift history. */
    private static final int PAGE = 20;
    /** The answer to a purchase that no store confirms: nothing is paid here (billing stand-in). */
    private static final int UNPAID = 402;

    static void register() throws Exception {
        JSONArray log = State.data.getJSONArray("giftLog");
        for (int i = 0; i < log.length(); i++) State.gifts.add(log.getJSONObject(i));

        // The files arrive as the parts "o" and "i"; whose avatar they are travels only inside the
        // session-keyed "ed" (SERVER.md).
        Replacement.route(API + "ua", call -> Replacement.code(State.UNREADABLE));
        // The cursor "of" travels only inside "ed": every request gets the newest page.
        Replacement.route(API + "service.example/get_gift", call -> {
            JSONObject account = State.account(call);
            if (account == null) return Replacement.code(44);
            JSONArray page = new JSONArray();
            for (JSONObject gift : newestFirst("t", account.getString("h"), 0)) {
                JSONObject sender = State.accounts.get(gift.getString("f"));
                int count = gift.optInt("n", 1);
                page.put(new JSONObject().put("h", gift.getString("f"))
                        .put("n", sender == null ? "" : sender.getString("n"))
                        .put("gc", gift.getString("d")).put("p", gift.getInt("pts") / count)
                        .put("c", count).put("ts", gift.getLong("ts")));
            }
            return Replacement.json(new JSONObject().put("r", 0).put("d", page));
        });
        // gt=1 the gifts that the account sent (the client names the other side by "t"), else the
        // ones it got; "ts" > 0: only those older than it.
        Replacement.route("rooms.example/chatroom/g_h", call -> {
            JSONObject account = State.account(call);
            if (account == null) return Replacement.code(44);
            String side = "1".equals(call.get("gt")) ? "f" : "t";
            return Replacement.json(new JSONObject().put("r", 0)
                    .put("d", new JSONArray(newestFirst(side, account.getString("h"), call.getLong("ts", 0)))));
        });
        // Without "gt" the state of today's check-in ("day" is the client's day number), with gt=1
        // the check-in itself: its points once a day, 192 on a second one.
        Replacement.route(API + "bonus", call -> {
            JSONObject account = State.account(call);
            if (account == null) return Replacement.code(44);
            long day = call.getLong("day", -1);
            boolean done = account.optLong("checkInDay", -2) == day;
            int bonus = State.data.getInt("checkInPoints");
            JSONObject answer = new JSONObject().put("ts", System.currentTimeMillis());
            if (!"1".equals(call.get("gt"))) return Replacement.json(answer.put("r", 0).put("can", done ? 0 : 1).put("bonus", bonus));
            if (done) return Replacement.json(answer.put("r", 192));
            account.put("checkInDay", day).put("pts", account.getInt("pts") + bonus);
            return Replacement.json(answer.put("r", 0).put("ap", bonus).put("pts", account.getInt("pts")));
        });
        // Points ("apz") and VIP ("subm") purchases: the client sends them as GETs, which drop the
        // purchase and the session, and no store confirms a purchase here.
        Replacement.route(API + "apz", call -> Replacement.code(UNPAID));
        Replacement.route(API + "subm", call -> Replacement.code(UNPAID));
    }

    /** One page of the gift log entries whose field side names the user, newest first, older than before when > 0. */
    private static List<JSONObject> newestFirst(String side, String userId, long before) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject gift : State.gifts) {
            if (gift.getString(side).equals(userId) && (before <= 0 || gift.getLong("ts") < before)) found.add(gift);
        }
        found.sort((a, b) -> Long.compare(b.optLong("ts"), a.optLong("ts")));
        return found.subList(0, Math.min(PAGE, found.size()));
    }

    private ProfileApi() {
    }
}
