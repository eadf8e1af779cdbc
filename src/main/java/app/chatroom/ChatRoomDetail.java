/*
 * Builds a room's full detail from a server JSON object: identity, name, members, pinned messages,
 * limits, background, expiry, announcement and admin keys. Required keys (k, c, lan, ls, n for
 * rooms that are not country-prefixed, and h, img, n and g for each member) throw JSONException
 * when missing; the other keys fall back to defaults. Members are stored twice, as raw string
 * arrays and as BuddyEntry objects, with the room's own entry placed first. The timestamp comes
 * from the caller rather than from the JSON.
 */
package app.chatroom;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import app.voice.chatroom.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.chatroom.callback.ChatRoomUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatRoomDetail
{
  public String background;
  public final String code;
  public long expireTime;
  public int followerCount;
  /**
   * Whether the current user follows this room. Not part of the server reply: the loader fills it
   * from the follow list, and a follow or unfollow updates it.
   */
  public boolean followed;
  public boolean featured;
  public String imageUrl;
  public final String key;
  public final ArrayList members;
  public String name;
  public final SparseArray<String> pinnedMessages;
  public int passwordType;
  public String summary;

  public long timestamp;
  public long userLimit;
  public final ArrayList<BuddyEntry> sortedMembers;
  public String announcement;
  public final HashSet admins;

  public ChatRoomDetail(Context context, JSONObject json, long timestamp)
    throws JSONException
  {
    this.pinnedMessages = new SparseArray<>(10);
    this.key = json.getString("k");
    this.code = json.getString("c");
    json.getString("lan");
    this.passwordType = json.optInt("pwd", 0);
    // Country-prefixed keys, as judged by ChatRoomUtils, get a localized fixed name instead of
    // "n". If that string resource is missing, the name falls back to "Official Club".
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
    if (json.has("u"))
    {
      JSONArray users = json.getJSONArray("u");
      // Each member becomes a four-string array in the order h, img, n, g. The loop below reads
      // indexes 0, 2, 1 and 3 from these arrays, so the order must stay the same.
      this.members = new ArrayList(1 + users.length());
      for (int i = 0; i < users.length(); i++)
      {
        JSONObject user = users.getJSONObject(i);
        this.members.add(new String[] { user.getString("h"), user.getString("img"), user.getString("n"), String.valueOf(user.getInt("g")) });
      }
    }
    else
    {
      this.members = new ArrayList();
    }
    this.sortedMembers = new ArrayList<>(this.members.size());
    for (String[] member : (ArrayList<String[]>)this.members)
    {
      // Index 1 (img) becomes the entry's note. Index 3 is parsed back into an int to become the
      // kind.
      BuddyEntry entry = new BuddyEntry(member[0], member[2], member[1], Integer.parseInt(member[3]));
      // the room's own entry goes first
      if (TextUtils.equals(this.key, entry.getKey()))
        this.sortedMembers.add(0, entry);
      else
        this.sortedMembers.add(entry);
    }
    this.userLimit = json.optLong("ul");
    this.imageUrl = json.optString("img");
    this.summary = json.optString("sm");
    json.optString("tag");
    this.featured = json.optInt("fl") == 1;
    this.followerCount = json.optInt("fc", 0);
    // "up" is used only when it is an object. Each key name in it must be an integer string:
    // {"2":"hi"} puts "hi" at slot 2, and a non-numeric name throws NumberFormatException.
    if ((json.opt("up") instanceof JSONObject))
    {
      JSONObject pinned = json.getJSONObject("up");
      JSONArray slotKeys = pinned.names();
      if (slotKeys != null)
        for (int k = 0; k < slotKeys.length(); k++)
        {
          String slotKey = slotKeys.getString(k);
          this.pinnedMessages.put(Integer.parseInt(slotKey), pinned.getString(slotKey));
        }
    }
    json.getLong("ls");
    if (json.has("bg"))
      this.background = json.getString("bg");
    this.expireTime = json.optLong("exp", 0L);
    this.announcement = json.optString("announce", "");
    this.admins = new HashSet();
    // "adm" is optional. If it is missing, the set stays empty; repeated keys collapse into one.
    JSONArray adminArray = json.optJSONArray("adm");
    if (adminArray != null)
      for (int m = 0; m < adminArray.length(); m++)
        this.admins.add(adminArray.getString(m));
    this.timestamp = timestamp;
  }
}
