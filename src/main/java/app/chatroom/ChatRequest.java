/*
 * Carries one queued request made of a type, a key, a payload and, for type 2, an extra string and
 * a count. The two-argument constructor always sets type 0, the four-argument one always sets type
 * 2, and the three-argument one takes the type from the caller.
 */
package app.chatroom;

public final class ChatRequest
{
  /**
   * Set only by the type-2 constructor; in every other case it stays 0.
   */
  public int count;
  private String extra;
  private String key;
  private String payload;
  private int type;

  public ChatRequest(int type, String key, String payload)
  {
    this.key = key;
    this.type = type;
    this.payload = payload;
  }

  public ChatRequest(String payload, String key)
  {
    this.type = 0;
    this.key = key;
    this.payload = payload;
  }

  public ChatRequest(String payload, String extra, String key, int count)
  {
    this.type = 2;
    this.payload = payload;
    this.extra = extra;
    this.key = key;
    this.count = count;
  }

  public final String getExtra()
  {
    return this.extra;
  }

  public final String getKey()
  {
    return this.key;
  }

  public final String getPayload()
  {
    return this.payload;
  }

  public final int getType()
  {
    return this.type;
  }
}
