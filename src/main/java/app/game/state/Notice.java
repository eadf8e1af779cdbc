/*
 * Parses a notice: f, m and ts are required, d defaults to empty and gt defaults to 1.
 */
package app.game.state;

import org.json.JSONException;
import org.json.JSONObject;

public final class Notice {
	public final String data, from;
	public final int gameType;
	
	public Notice(JSONObject jo) throws JSONException {
		from = jo.getString("f");
		data = jo.optString("d", "");
		 jo.getString("m");
		jo.getLong("ts");
		gameType = jo.optInt("gt", 1);
	}
}
