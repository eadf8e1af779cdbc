/*
 * Parses a gold update: keeps gold and ag. The constructor throws if gold, diamond, ag or roomid
 * is missing.
 */
package app.game.state;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoldUpdate {
	public final int agentId;
	public final long gold;
	public boolean checked;
	public GoldUpdate(JSONObject jo)throws JSONException {
		checked = false;
		gold = jo.getLong("gold");
		jo.getInt("diamond");
		agentId = jo.getInt("ag");
		jo.getLong("roomid");
		jo.optInt("exp", 0);
	}
}
