/*
 * Holds one room member's key, name, note, kind and status flags, and turns it into a Buddy for
 * use elsewhere. Two entries are equal when their keys match; status starts at 0, and hasStatus
 * treats 0 as no status.
 */
package app.chatroom;

import android.text.TextUtils;

import com.melrabex.chatroulette.structs.Buddy;

public final class BuddyEntry
{
  /**
   * Stays -1 when only the key constructor is used.
   */
  private int kind = -1;
  private String key;
  private String name;
  private String note;
  private int status;

  public BuddyEntry(String key)
  {
    this.key = key;
  }

  public BuddyEntry(String key, String name, String note, int kind)
  {
    this(key);
    this.name = name;
    this.note = note;
    this.kind = kind;
  }

  @Override
  public final boolean equals(Object other)
  {
    if ((other instanceof BuddyEntry))
      return TextUtils.equals(this.key, ((BuddyEntry)other).key);
    return super.equals(other);
  }

  public final String getKey()
  {
    return this.key;
  }

  public final int getKind()
  {
    return this.kind;
  }

  public final String getName()
  {
    return this.name;
  }

  public final String getNote()
  {
    return this.note;
  }

  public final int getStatus()
  {
    return this.status;
  }

  public final boolean hasStatus()
  {
    return this.status != 0;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final void setStatus(int status)
  {
    this.status = status;
  }

  public final Buddy toBuddy()
  {
    // The first two characters of the key are dropped, so the key must be at least two characters
    // long or substring throws; for example, "ab123" gives "123". The note becomes the image URL,
    // and last-seen is set to the current time.
    Buddy buddy = new Buddy(this.key.substring(2), this.name, this.kind);
    buddy.setFlags(this.status);
    buddy.setImageUrl(this.note);
    buddy.setLastSeen(System.currentTimeMillis());
    return buddy;
  }
}
