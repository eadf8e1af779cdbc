/*
 * Part of the stand-in for the app's servers (see Replacement): the GIF search of g.tenor.com (v1
 * trending, search, registershare) over the data file's GIFs. Trending lists the GIFs most shared
 * first; a search matches every word of the query against a GIF's id and tags; "pos" pages through
 * the results and "next" names the next page ("" after the last). The media are the CDN's gif/<id>.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Tenor {

    /** GIF id → how often it was shared (registershare). */
    private static final Map<String, Integer> shares = new HashMap<>();

    static void register() throws Exception {
        Replacement.route("g.tenor.com/v1/trending", call -> page(call, gifs("")));
        // a request line is method, target and version: one with a raw space in its target is refused
        Replacement.route("g.tenor.com/v1/search", call -> call.request.getRequestLine().split(" ").length != 3
                ? new okhttp3.mockwebserver.MockResponse().setResponseCode(400) : page(call, gifs(call.get("q", ""))));
        // the GIFs that the app's panel sends by address (SmileyPanel's gifs.example/gif/<id>)
        Replacement.route("gifs.example/gif/", Cdn::file);
        Replacement.route("g.tenor.com/v1/registershare", call -> {
            String id = call.get("id", "");
            if (gifs("").stream().noneMatch(g -> g.optString("id").equals(id))) {
                return Replacement.json(new JSONObject().put("error", "unknown id")).setResponseCode(404);
            }
            shares.merge(id, 1, Integer::sum);
            return Replacement.json(new JSONObject().put("status", "ok"));
        });
    }

    /** The data file's GIFs that hold every word of the query, most shared first. */
    private static List<JSONObject> gifs(String query) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = State.data.getJSONArray("gifs");
        for (int i = 0; i < all.length(); i++) {
            JSONObject gif = all.getJSONObject(i);
            String words = (gif.getString("id") + " " + gif.getString("tags")).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : query.toLowerCase(Locale.ROOT).split("[\\s+]+")) {
                if (!word.isEmpty() && !words.contains(word)) match = false;
            }
            if (match) found.add(gif);
        }
        found.sort((a, b) -> shares.getOrDefault(b.optString("id"), 0) - shares.getOrDefault(a.optString("id"), 0));
        return found;
    }

    private static okhttp3.mockwebserver.MockResponse page(Replacement.Call call, List<JSONObject> gifs) throws Exception {
        int limit = (int) call.getLong("limit", 16);
        int from = (int) call.getLong("pos", 0);
        JSONArray results = new JSONArray();
        for (int i = from; i < Math.min(gifs.size(), from + limit); i++) {
            String id = gifs.get(i).getString("id");
            String url = "https://cdn.example/gif/" + id;
            results.put(new JSONObject().put("id", id).put("media", new JSONArray().put(new JSONObject()
                    .put("tinygif", new JSONObject().put("url", url + "_s").put("dims", new JSONArray().put(48).put(48)))
                    .put("gif", new JSONObject().put("url", url).put("dims", new JSONArray().put(48).put(48))))));
        }
        String next = from + limit < gifs.size() ? String.valueOf(from + limit) : "";
        return Replacement.json(new JSONObject().put("next", next).put("results", results));
    }

    private Tenor() {
    }
}
