/*
 * Parses the current user's account data from the reply's "d" object, and an optional room summary
 * from "k" into badge. Keys read and then discarded, such as crystal, ut and lan, still throw
 * JSONException when missing. The token-only constructor makes a placeholder with zero expiry and
 * gold, no badge and level -1.
 */
package app.chatroom;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo
{
  public final RoomSummary badge;
  public final long expireTime;
  public final long gold;
  public final int level;
  public final String token;

  public UserInfo(JSONObject json)
    throws JSONException
  {
    JSONObject data = json.getJSONObject("d");
    this.token = data.getString("h");
    this.expireTime = data.getLong("exp");
    data.getLong("crystal");
    this.gold = data.getLong("gold");
    data.getLong("ut");
    this.level = data.getInt("lc");
    data.optInt("p", 0);
    if (json.has("k"))
    {
      this.badge = new RoomSummary(json.getJSONObject("k"));
      return;
    }
    this.badge = null;
  }

  public UserInfo(String token)
  {
    this.token = token;
    this.expireTime = 0L;
    this.gold = 0L;
    this.badge = null;
    this.level = -1;
  }

  public static final class RoomSummary
  {
    public final String code;
    public long expireTime;
    public final String key;
    public String name;
    public long userCount;
    public int passwordType;
    public String summary;
    public String imageUrl;

    /**
     * Requires k, c, lan, n, u and ls. img and sm default to empty, while pwd and exp default to
     * 0.
     */
    public RoomSummary(JSONObject json)
      throws JSONException
    {
      this.key = json.getString("k");
      this.code = json.getString("c");
      json.getString("lan");
      this.imageUrl = json.optString("img", "");
      this.passwordType = json.optInt("pwd", 0);
      this.expireTime = json.optLong("exp", 0L);
      this.name = json.getString("n");
      this.userCount = json.getLong("u");
      json.getLong("ls");
      json.optString("tag");
      this.summary = json.optString("sm");
    }
  }
}
