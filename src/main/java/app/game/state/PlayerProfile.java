/*
 * Holds one player's profile read from a JSON object by parse: names, image, gems, level, country,
 * update time and two win/total pairs. Name, image and country can be replaced through setters
 * afterwards.
 */
package app.game.state;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player profile data parsed from JSON.
 * Includes stats, image and identity fields.
 */
public final class PlayerProfile {
    private String name;
    private String imageUrl;
    public int gems;
    private String handle;
    private int level;
    private String country;
    /**
     * Stays 0 when "ut" is absent.
     */
    public long updateTime;
    public int wins1;
    public int total1;
    public int wins2;
    public int total2;

    /**
     * Only "h" is required at the top level. Name and image default to empty strings, level
     * defaults to 1, and country stays null without "c". A "game" object must carry all four
     * counters, which otherwise stay 0.
     */
    public static PlayerProfile parse(JSONObject json) throws JSONException {
        PlayerProfile p = new PlayerProfile();
        p.name = json.optString("n", "");
        p.imageUrl = json.optString("img", "");
        p.gems = json.optInt("g", 0);
        p.handle = json.getString("h");
        int exp = json.optInt("exp", 0);
        p.level = json.optInt("level", 1);
        if (json.has("c")) {
            p.country = json.getString("c");
        }
        p.updateTime = json.optLong("ut", 0L);
        if (json.has("game")) {
            JSONObject game = json.getJSONObject("game");
            p.wins1 = game.getInt("win1");
            p.total1 = game.getInt("total1");
            p.wins2 = game.getInt("win2");
            p.total2 = game.getInt("total2");
        }
        return p;
    }

    public final String getCountry() {
        return country;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getHandle() {
        return handle;
    }

    public final int getLevel() {
        return level;
    }

    public final String getName() {
        return name;
    }

    public final void setCountry(String c) {
        country = c;
    }

    public final void setImageUrl(String url) {
        imageUrl = url;
    }

    public final void setName(String n) {
        name = n;
    }
}
