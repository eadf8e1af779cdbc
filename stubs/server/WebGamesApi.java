/*
 * Part of the stand-in for the app's servers (see Replacement): the web mini games' scores and
 * ranks (cdn.scores.example/g), the app's ratings (rating.example/app/sop), and the pages that the
 * app's WebViews load (the games on games.studio.example and testgames.studio.example, the help
 * pages on www.chatapp.example), answered from the server's state.
 */
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class WebGamesApi {

    private static final String SCORES = "cdn.scores.example/g/";
    /** Entries per page of a rank list. */
    private static final int PAGE = 30;

    static void register() throws Exception {
        // the data file's scores are given as hours before the start, so that some fall today
        long now = System.currentTimeMillis();
        JSONArray seeded = State.data.getJSONArray("webGameScores");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject s = seeded.getJSONObject(i);
            State.gameScores.computeIfAbsent(s.getString("gt"), k -> new HashMap<>()).put(s.getString("h"),
                    new JSONObject().put("d", s.getLong("d")).put("ts", now - s.getLong("hoursAgo") * 3600_000L));
        }
        JSONArray ratings = State.data.getJSONArray("ratings");
        for (int i = 0; i < ratings.length(); i++) State.ratings.add(ratings.getJSONObject(i));

        // plain (form) or multipart with the screenshot in part "img", the values then in the query
        Replacement.route(SCORES + "upload_score", call -> {
            JSONObject account = State.account(call);
            if (account == null) return Replacement.code(44);
            long score = call.getLong("d", -1);
            String gt = call.get("gt", "");
            if (score <= 0 || gt.isEmpty()) return Replacement.code(1);
            Map<String, JSONObject> scores = State.gameScores.computeIfAbsent(gt, k -> new HashMap<>());
            JSONObject best = scores.get(account.getString("h"));
            if (best == null || best.getLong("d") < score) {
                best = new JSONObject().put("d", score).put("ts", System.currentTimeMillis());
                scores.put(account.getString("h"), best);
            }
            return Replacement.json(new JSONObject().put("r", 0).put("d", best.getLong("d")));
        });
        Replacement.route(SCORES + "get_game_rank", WebGamesApi::rank);
        Replacement.route("rating.example/app/sop", call -> {
            // a new rating's stars and words travel only inside the session-keyed "ed"
            if ("rating".equals(call.get("gt"))) return Replacement.code(State.UNREADABLE);
            if (!"rating_list".equals(call.get("gt"))) return new MockResponse().setResponseCode(404);
            if (State.account(call) == null) return Replacement.code(44);
            List<JSONObject> list = new ArrayList<>(State.ratings);
            list.sort((a, b) -> Long.compare(b.optLong("ts"), a.optLong("ts")));
            return Replacement.json(new JSONObject().put("r", 0).put("list", new JSONArray(list)));
        });
        for (String host : new String[]{"games.studio.example", "testgames.studio.example", "www.chatapp.example"}) {
            Replacement.route(host + "/", WebGamesApi::page);
        }
    }

    /**
     * The daily list "d" (the players' bests made today, paged from "of"), the weekly list "b"
     * (bests of the last seven days), the end of the day "endts", and with u=1 the listed users.
     */
    private static MockResponse rank(Replacement.Call call) throws Exception {
        if (State.account(call) == null) return Replacement.code(44);
        Map<String, JSONObject> scores = State.gameScores.getOrDefault(call.get("gt", ""), new HashMap<>());
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        int offset = (int) call.getLong("of", 0);
        Set<String> listed = new LinkedHashSet<>();
        JSONArray daily = list(scores, today, offset, listed);
        JSONArray weekly = list(scores, today - 6 * 86400_000L, 0, listed);
        JSONArray users = new JSONArray();
        if ("1".equals(call.get("u"))) {
            for (String id : listed) {
                JSONObject a = State.accounts.get(id);
                if (a == null) continue;
                users.put(new JSONObject().put("h", id).put("n", a.getString("n")).put("img", a.getString("img"))
                        .put("g", a.getInt("g")).put("c", a.getString("c")).put("is_vip", a.getInt("is_vip")));
            }
        }
        return Replacement.json(new JSONObject().put("r", 0).put("endts", today + 86400_000L)
                .put("b", weekly).put("d", daily).put("u", users));
    }

    /** One page of the bests made since a time, highest first, as {h: "h_<id>", d}. */
    private static JSONArray list(Map<String, JSONObject> scores, long since, int offset, Set<String> listed) throws Exception {
        List<Map.Entry<String, JSONObject>> kept = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : scores.entrySet()) {
            if (e.getValue().getLong("ts") >= since) kept.add(e);
        }
        kept.sort((a, b) -> Long.compare(b.getValue().optLong("d"), a.getValue().optLong("d")));
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(kept.size(), offset + PAGE); i++) {
            listed.add(kept.get(i).getKey());
            page.put(new JSONObject().put("h", "h_" + kept.get(i).getKey()).put("d", kept.get(i).getValue().getLong("d")));
        }
        return page;
    }

    /**
     * A game page: a tap counter that hands its score to the app as the app's WebView code reads
     * it (protocol.md §5): the cantaloupe game (shown full-screen) by confirm(score); the others by
     * alert("d,<score>") and the screenshot by alert("i,<picture>"), which the app fetches and
     * hands to window.java.down; "r," opens the rank list, "s," the share list. The app hands the
     * best back as window.score_record. On www.chatapp.example, a plain page named by its file.
     */
    private static MockResponse page(Replacement.Call call) {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (!name.endsWith(".html")) return new MockResponse().setResponseCode(404);
        String body;
        if (call.host.equals("www.chatapp.example")) {
            body = "<p>" + name.substring(0, name.length() - 5) + "</p>";
        } else {
            String over = call.path.contains("cantaloupe") ? "confirm(String(score));"
                    : "alert('d,' + score); alert('i,' + document.getElementById('c').toDataURL('image/jpeg'));";
            body = "<canvas id=\"c\" width=\"64\" height=\"64\" style=\"background:#fa0\"></canvas>"
                    + "<p>Score <b id=\"s\">0</b> Best <b id=\"b\">-</b></p>"
                    + "<button onclick=\"score++; show()\">Tap</button>"
                    + "<button onclick=\"if (score > 0) { " + over + " } score = 0; show()\">Game over</button>"
                    + "<button onclick=\"alert('r,')\">Rank</button><button onclick=\"alert('s,')\">Share</button>"
                    + "<script>var score = 0; function show() { document.getElementById('s').textContent = score;"
                    + " if (window.score_record) document.getElementById('b').textContent = window.score_record; }"
                    + " setInterval(show, 500);</script>";
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>"
                        + name + "</title></head><body>" + body + "</body></html>");
    }

    private WebGamesApi() {
    }
}
