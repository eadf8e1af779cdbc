/*
 * Parses a room's list-level summary and also turns experience values into level labels. The
 * constructor needs k, c, lan and sm, plus n unless the key is country-prefixed; memberCount,
 * passwordType, createdTime and expireTime default to 0, and imageUrl to empty. equals and
 * hashCode both rest on the key alone, so two infos for the same room match in sets and maps.
 */
package app.chatroom;

import android.content.Context;
import android.content.res.Resources;

import app.voice.chatroom.R;

import app.chatroom.callback.ChatRoomUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatRoomInfo
{
  public final String code;
  public final long createdTime;
  public long expireTime;
  public final String key;
  public long memberCount;
  public String name;
  public String imageUrl;
  public int passwordType;
  public String summary;

  public ChatRoomInfo(Context context, JSONObject json)
    throws JSONException
  {
    this.key = json.getString("k");
    this.code = json.getString("c");
    json.getString("lan");
    if (ChatRoomUtils.isCountryPrefixed(this.key))
    {
      try
      {
        this.name = context.getString(R.string.ch_official_chatroom_name);
      }
      catch (Resources.NotFoundException exception)
      {
        this.name = "Official Club";
      }
    }
    else
    {
      this.name = json.getString("n");
    }
    this.summary = json.getString("sm");
    json.getString("tag");
    this.memberCount = json.optLong("u");
    this.imageUrl = json.optString("img");
    this.passwordType = json.optInt("pwd", 0);
    this.createdTime = json.optLong("ts", 0L);
    this.expireTime = json.optLong("exp", 0L);
  }

  /**
   * Official accounts get a fixed string resource instead of a level.
   */
  public static String getLabel(Context context, long exp, boolean official)
  {
    if (official)
      return context.getString(R.string.official_account);
    return getLevelLabel(exp);
  }

  public static String getLevelLabel(long exp)
  {
    if (exp < 100L)
      return "Lv 1";
    if (exp < 500L)
      return "Lv 2";
    if (exp < 1000L)
      return "Lv 3";
    // From 1000 upward, the level is 4 plus floor(log2(exp / 1000)), using integer division. For
    // example, 1500 gives log2(1) = 0, so "Lv 4"; 5000 gives floor(log2 5) = 2, so "Lv 6".
    int level = (int)Math.floor(Math.log(exp / 1000L) / Math.log(2.0D));
    StringBuilder builder = new StringBuilder();
    builder.append("Lv ");
    builder.append(level + 4);
    return builder.toString();
  }

  @Override
  public final boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (other == null)
      return false;
    if (getClass() != other.getClass())
      return false;
    return this.key.equals(((ChatRoomInfo)other).key);
  }

  @Override
  public final int hashCode()
  {
    return this.key.hashCode();
  }
}
