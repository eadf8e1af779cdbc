/*
 * Part of the stand-in for the app's servers (see Replacement): the dominoes game's HTTP API. On
 * server.example/game: the game profile (it hands out the game key that opens the game socket),
 * the match request (a table with stand-in opponents, see GameServer) and the player names; on
 * game.example/api: the rank lists (total, game earnings, purchases), the user flags and the coin
 * purchase; on bonus.example/api: the daily sign-in. The game accounts start from the data file's
 * "gameRanks" and change as games end and days are signed.
 */
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameApi {

    private static final int PAGE = 10;
    /** Game key → user id. */
    static final Map<String, String> keys = new HashMap<>();
    /** User id → the game account: gold, exp, diamond, win1, total1, win2, total2, earned, bill,
     * ut, and the sign-in streak (signK days, last signed on signDay). */
    static final Map<String, JSONObject> players = new LinkedHashMap<>();

    static void register() throws Exception {
        JSONArray ranks = State.data.getJSONArray("gameRanks");
        for (int i = 0; i < ranks.length(); i++) {
            JSONObject r = ranks.getJSONObject(i);
            JSONObject p = player(r.getString("h"));
            p.put("gold", r.getLong("gold")).put("win1", r.getInt("win")).put("total1", r.getInt("win") * 2)
                    .put("exp", r.getInt("win") * 10).put("earned", r.getLong("earned")).put("bill", r.getLong("bill"));
        }
        Replacement.route("server.example/game/profile", call -> {
            String me = user(call);
            if (me == null) return Replacement.code(44);
            String target = call.get("t", me);
            if (!State.accounts.containsKey(target)) return Replacement.code(102);
            JSONObject d = profile(target);
            if (target.equals(me)) d.put("s", keyOf(me));
            JSONObject answer = new JSONObject().put("r", 0).put("d", d).put("ts", System.currentTimeMillis());
            GameServer.Table table = GameServer.tableOf(me);
            if (target.equals(me) && table != null) {
                // still seated at an unfinished table: the others at it (the app adds the player)
                JSONArray others = new JSONArray();
                for (String id : table.ids) if (!id.equals(me)) others.put(seatEntry(id));
                answer.put("room", new JSONObject().put("u", others).put("roomid", table.id));
            }
            return Replacement.json(answer);
        });
        Replacement.route("server.example/game/match", call -> {
            String me = user(call);
            if (me == null) return Replacement.code(44);
            int bet = (int) call.getLong("bet", 0);
            if (bet < 0 || player(me).getLong("gold") < bet) return Replacement.code(120);
            int seats = "4".equals(call.get("num")) ? 4 : 2;
            JSONObject mine = seatEntry(me).put("n", call.get("n", "")).put("img", call.get("img", ""));
            GameServer.Table table = GameServer.newTable(me, (int) call.getLong("t", 0), seats, bet);
            JSONArray u = new JSONArray();
            for (String id : table.ids) u.put(id.equals(me) ? mine : seatEntry(id));
            return Replacement.json(new JSONObject().put("r", 0)
                    .put("room", new JSONObject().put("u", u).put("roomid", table.id)));
        });
        Replacement.route("server.example/game/gu", call -> {
            if (user(call) == null) return Replacement.code(44);
            JSONArray found = new JSONArray();
            for (String id : call.get("d", "").split(",")) {
                JSONObject a = State.accounts.get(id);
                if (a != null) found.put(new JSONObject().put("vh", id).put("h", id).put("n", a.getString("n"))
                        .put("img", a.getString("img")).put("g", a.getInt("g")).put("c", a.getString("c"))
                        .put("is_vip", a.getInt("is_vip")));
            }
            return Replacement.json(new JSONObject().put("r", 0).put("d", new JSONObject().put("h", found)));
        });
        Replacement.route("game.example/api/rank", call -> {
            String me = user(call);
            if (me == null) return Replacement.code(44);
            List<String> earned = ranked("earned"), bill = ranked("bill");
            return Replacement.json(new JSONObject().put("r", 0)
                    .put("k", earned.indexOf(me) + 1).put("w", player(me).getLong("earned"))
                    // the lobby's totals card shows the top three of each list
                .put("kb", bill.indexOf(me) + 1).put("wb", player(me).getLong("bill"))
                    .put("endts", weekEnd()).put("d", page(earned, "earned", 0, 3)).put("l", page(bill, "bill", 0, 3)));
        });
        Replacement.route("game.example/api/game_rank", call -> rankPage(call, "earned"));
        Replacement.route("game.example/api/bill_rank", call -> rankPage(call, "bill"));
        Replacement.route("game.example/api/ub", call -> {
            String me = user(call);
            if (me == null) return Replacement.code(44);
            JSONObject p = player(me);
            // bit 0: the player's "d" choice; bit 4 (first purchase made) is kept
            p.put("ut", (p.getLong("ut") & ~1L) | ("1".equals(call.get("d")) ? 1 : 0));
            return Replacement.json(new JSONObject().put("r", 0).put("ut", p.getLong("ut")));
        });
        // A purchase counts once the store has been paid; the billing stand-in never pays, so no
        // purchase is ever found paid and the coins are refused.
        Replacement.route("game.example/api/buy", call -> user(call) == null ? Replacement.code(44) : Replacement.code(131));
        Replacement.route("bonus.example/api/bonus", call -> {
            String me = user(call);
            if (me == null) return Replacement.code(44);
            JSONObject p = player(me);
            long day = call.getLong("day", 0);
            JSONArray gold = State.data.getJSONArray("signInGold");
            // the streak goes on from yesterday's claim, else starts again
            int k = p.getLong("signDay") >= day - 1 ? p.getInt("signK") : 0;
            if (!"1".equals(call.get("d"))) {
                return Replacement.json(new JSONObject().put("r", 0).put("k", k).put("a", p.getLong("signDay") == day ? 0 : 1));
            }
            if (p.getLong("signDay") == day) return Replacement.code(192);
            k = k % gold.length() + 1;
            int added = gold.getInt(k - 1);
            p.put("signK", k).put("signDay", day).put("gold", p.getLong("gold") + added);
            return Replacement.json(new JSONObject().put("r", 0).put("k", k).put("ag", added)
                    .put("gold", p.getLong("gold")).put("ts", System.currentTimeMillis()));
        });
    }

    /** The user of the request's "s": a game key, or the app's session before a key is held. */
    static String user(Replacement.Call call) {
        String s = call.get("s", "");
        String id = keys.containsKey(s) ? keys.get(s) : State.sessions.get(s);
        return id != null && State.accounts.containsKey(id) ? id : null;
    }

    private static String keyOf(String id) {
        for (Map.Entry<String, String> e : keys.entrySet()) if (e.getValue().equals(id)) return e.getKey();
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, id);
        return key;
    }

    /** The game account of a user, made with the data file's starting gold on first use. */
    public static JSONObject player(String id) throws Exception {
        JSONObject p = players.get(id);
        if (p == null) {
            p = new JSONObject().put("gold", State.data.getLong("newGameGold")).put("exp", 0).put("diamond", 0)
                    .put("win1", 0).put("total1", 0).put("win2", 0).put("total2", 0).put("earned", 0L)
                    .put("bill", 0L).put("ut", 0L).put("signK", 0).put("signDay", 0L);
            players.put(id, p);
        }
        return p;
    }

    private static JSONObject profile(String id) throws Exception {
        JSONObject a = State.accounts.get(id), p = player(id);
        return new JSONObject().put("h", id).put("n", a.getString("n")).put("img", a.getString("img"))
                .put("g", a.getInt("g")).put("c", a.getString("c")).put("exp", p.getInt("exp"))
                .put("level", Math.max((int) Math.cbrt(p.getInt("exp")), 1)).put("diamond", p.getInt("diamond"))
                .put("gold", p.getLong("gold")).put("ut", p.getLong("ut")).put("p", State.data.getInt("firstBuyGold"))
                .put("game", new JSONObject().put("win1", p.getInt("win1")).put("total1", p.getInt("total1"))
                        .put("win2", p.getInt("win2")).put("total2", p.getInt("total2")));
    }

    static JSONObject seatEntry(String id) throws Exception {
        JSONObject a = State.accounts.get(id);
        return new JSONObject().put("h", id).put("n", a.getString("n")).put("img", a.getString("img"))
                .put("g", a.getInt("g")).put("c", a.getString("c"));
    }

    /** The players with a positive value of the field, highest first. */
    private static List<String> ranked(String field) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : players.entrySet()) {
            if (e.getValue().getLong(field) > 0 && State.accounts.containsKey(e.getKey())) ids.add(e.getKey());
        }
        ids.sort((a, b) -> Long.compare(players.get(b).optLong(field), players.get(a).optLong(field)));
        return ids;
    }

    private static JSONArray page(List<String> ids, String field, int from, int count) throws Exception {
        JSONArray d = new JSONArray();
        for (int i = Math.max(0, from); i < ids.size() && i < from + count; i++) {
            d.put(new JSONObject().put("h", ids.get(i)).put("d", players.get(ids.get(i)).getLong(field)));
        }
        return d;
    }

    private static MockResponse rankPage(Replacement.Call call, String field) throws Exception {
        String me = user(call);
        if (me == null) return Replacement.code(44);
        List<String> ids = ranked(field);
        int of = (int) call.getLong("of", 0);
        JSONObject answer = new JSONObject().put("r", 0).put("d", page(ids, field, of, PAGE));
        if (of == 0) answer.put("w", player(me).getLong(field)).put("k", ids.indexOf(me) + 1).put("endts", weekEnd());
        return Replacement.json(answer);
    }

    /** When this week's ranks close: next Monday, 00:00 UTC. */
    private static long weekEnd() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        do c.add(Calendar.DAY_OF_MONTH, 1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        return c.getTimeInMillis();
    }

    private GameApi() {
    }
}
