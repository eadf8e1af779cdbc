package app.chatroom;

/**
 * One seat of a voice room: either held by a user, named by id, or closed by the room's owner or
 * an admin. An empty open seat is kept as null in the seat array.
 */
public final class RoomSeat
{
  private final String userId;
  private final boolean closed;
  /**
   * The kind the server reported for a seat without a holder; 1 marks a closed seat.
   */
  private final int kind;

  public RoomSeat(String userId)
  {
    this.userId = userId;
    this.closed = false;
    this.kind = 0;
  }

  public RoomSeat(int kind, boolean closed)
  {
    this.userId = null;
    this.kind = kind;
    this.closed = closed;
  }

  public String getUserId()
  {
    return this.userId;
  }

  public boolean isClosed()
  {
    return this.closed;
  }
}
