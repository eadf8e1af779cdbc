/*
 * Parses a game-result message: exp comes from the top level, and wins and totals come from the
 * nested game object.
 */
package app.game.state;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameStats {
	public final int exp, wins, total;
	public boolean checked = false, firstTeam = false;
	public GameStats(JSONObject jo)throws JSONException {
		exp = jo.getInt("exp");
		jo = jo.getJSONObject("game");
		// If win1 is present, the first team's counts are used; otherwise win2 and total2 must
		// exist.
		if (jo.has("win1")) {
			wins = jo.getInt("win1");
			total = jo.getInt("total1");
			firstTeam = true;
		} else {
			wins = jo.getInt("win2");
			total = jo.getInt("total2");
			firstTeam = false;
		}
	}
}
