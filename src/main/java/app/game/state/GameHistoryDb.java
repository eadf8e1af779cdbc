/*
 * Stores finished games in an SQLite table and reads them back newest first. The constructor
 * creates the table if it does not exist. insertRecord writes one row with the players serialized
 * as a JSON array string, and loadRecords turns each row back into a Record, which parses that
 * string into Player objects. Player.toJson writes the same keys its JSON constructor reads.
 */
package app.game.state;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import util.ImageLoadOptions;
import app.domino.lobby.HelperUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameHistoryDb {
	private final SQLiteDatabase database;
	private final String tableName;

	public GameHistoryDb(SQLiteDatabase db, String tableName) {
		database = db;
		this.tableName = tableName;

		// The statement is built from fragments naming the columns _id, u, room, exp, gold, w,
		// type, ts and plus, each followed by its SQL type.
		final StringBuilder builder = ImageLoadOptions.builderOf("create table if not exists ", tableName, "(", "_id", " integer primary key,");
		HelperUtils.appendAll(builder, "u", " text,", "room", " text,");
		HelperUtils.appendAll(builder, "exp", " integer,", "gold", " integer,");
		HelperUtils.appendAll(builder, "w", " integer,", "type", " tinyint,");
		db.execSQL(ImageLoadOptions.concat(builder, "ts", " integer,", "plus", " text)"));
	}

	public final void insertRecord(JSONArray users, String roomName, int exp,
	                  int gold, int wins, long timePosted) {
		final ContentValues cv = new ContentValues();
		cv.put("u", users.toString());
		cv.put("room", roomName);
		cv.put("exp", exp);
		cv.put("gold", gold);
		cv.put("w", wins);
		cv.put("ts", timePosted);
		// type is always stored as 1, and plus is never set, so it takes the column default, NULL.
		cv.put("type", 1);
		database.insert(tableName, null, cv);
	}
	
	public final ArrayList<Record> loadRecords() {
		// Sorting by ts DESC puts the largest timePosted first.
		final Cursor cursor = database.query(tableName, null, null, null, null, null, "ts DESC");
		final ArrayList<Record> result = new ArrayList<>(cursor.getCount() + 1);
		
		// On an empty table moveToFirst fails and isAfterLast is already true, so the body never
		// runs and an empty list is returned.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// A row whose u text fails to parse is logged and skipped, so the other rows still
			// load.
			try {
				result.add(new Record(cursor));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		cursor.close();
		
		return result;
	}

	public final static class Record {
		public final Player[] players;
		public final int gold, wins;
		
		public Record(Cursor c)throws JSONException {
			JSONArray jsonArray = new JSONArray(c.getString(c.getColumnIndex("u")));
			players = new Player[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				players[i] = new Player(jsonArray.getJSONObject(i));
			}
			gold =c.getInt(c.getColumnIndex("gold"));
			c.getInt(c.getColumnIndex("exp"));
			wins=c.getInt(c.getColumnIndex("w"));
			c.getLong(c.getColumnIndex("ts"));	
		}
	}
	
	public final static class Player {
		public final String id, name, imageUrl, country;
		public final int gender, tier,  secondGold, exp;
		
		/**
		 * h, n and img are required and throw JSONException if absent; g, t, g2 and e default to
		 * 0, and c defaults to "".
		 */
		public Player(JSONObject jo) throws JSONException{
			id = jo.getString("h");
			name =  jo.getString("n");
			imageUrl = jo.getString("img");
			gender = jo.optInt("g", 0);
			country = jo.optString("c", "");
			tier = jo.optInt("t", 0);
			secondGold = jo.optInt("g2", 0);
			exp =  jo.optInt("e", 0);
		}
		public Player(String id, String name, String imageUrl,
				int gender, String country, int tier,
				int secondGold, int exp) {
			this.id = id;
			this.name = name;
			this.imageUrl = imageUrl;
			this.gender = gender;
			this.country = country;
			this.tier = tier;
			this.secondGold = secondGold;
			this.exp =  exp;
		}
		public final JSONObject toJson() throws JSONException {
			JSONObject jo =new JSONObject();
			jo.put("h", id);
			jo.put("n", name);
			jo.put("img", imageUrl);
			jo.put("g", gender);
			jo.put("c", country);
			jo.put("t", tier);
			jo.put("g2", secondGold);
			jo.put("e", exp);
			return jo;
		}
	}
}
