/*
 * Holds one player's profile and game counts and builds them from a JSON object.
 */
package app.domino.lobby;

import org.json.JSONObject;

public final class PlayerStats {
    public final String name;
    public int exp;
    public long gold;
    public int level;
    public long utime;
    public int points;
    public int total1;
    public int win1;
    public int win2;
    public int total2;

    public PlayerStats(String name, int exp, long coin, int level, long utime, int points) {
        this.gold = coin;
        this.name = name;
        this.exp = exp;
        this.level = level;
        this.utime = utime;
        this.points = points;
    }

    /**
     * The keys h, exp, diamond, gold and level are required, as is the nested game object with
     * win1, total1, win2 and total2. A missing or mistyped one throws JSONException out of
     * fromJson. ut and p fall back to 0.
     */
    public static PlayerStats fromJson(JSONObject o) throws Exception {
        String name = o.getString("h");
        int exp = o.getInt("exp");
        long diamond = o.getLong("diamond");
        long coin = o.getLong("gold");
        int level = o.getInt("level");
        long utime = o.optLong("ut", 0L);
        int points = o.optInt("p", 0);
        PlayerStats us = new PlayerStats(name, exp, coin, level, utime, points);
        JSONObject go = o.getJSONObject("game");
        us.win1 = go.getInt("win1");
        us.total1 = go.getInt("total1");
        us.win2 = go.getInt("win2");
        us.total2 = go.getInt("total2");
        return us;
    }
}
