/*
 * Reads one chat event from a JSON object: sender, recipient, data, points, timestamp and count.
 * Missing keys give empty strings or 0, except points, which defaults to -1, and count, which
 * defaults to 1.
 */
package app.chatroom;

import org.json.JSONObject;

public final class ChatEvent
{
  public final String data;
  public final String from;
  public final int points;
  public final String to;
  public final long timestamp;
  public final int count;

  public ChatEvent(JSONObject json)
  {
    this.from = json.optString("f");
    this.to = json.optString("t");
    json.optString("k");
    this.data = json.optString("d");
    this.points = json.optInt("pts", -1);
    this.timestamp = json.optLong("ts");
    this.count = json.optInt("n", 1);
  }
}
