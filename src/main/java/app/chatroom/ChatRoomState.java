/*
 * Holds the live state of one room: a name, ten seat slots, a map of per-key boolean flags and a
 * list of pending requests. dispatch adds a request directly only when it is already on the main
 * looper and post is false; otherwise it posts the work to the main looper. clear resets all four
 * parts together. findFreeSlot uses both slots and flags: a seat counts as free when it is empty,
 * or when it is open and its holder has no flag stored.
 */
package app.chatroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import app.chatroom.callback.ChatRoomUtils;
import util.DispatchRunnable;

public final class ChatRoomState
{
  /**
   * Maps keys to Boolean. hasFlag checks only that a key is present, so it is true even for a
   * stored false, while getFlag returns the stored value and false when the key is absent.
   */
  private HashMap flags = new HashMap();
  private String name;
  private final ArrayList<ChatRequest> pending = new ArrayList<>();
  private RoomSeat[] slots = new RoomSeat[10];

  public static void enqueue(ChatRoomState state, ChatRequest request)
  {
    state.pending.add(request);
  }

  /**
   * Like enqueue, but any exception from the add is printed and not rethrown.
   */
  public static void enqueueSafely(ChatRoomState state, ChatRequest request)
  {
    try
    {
      state.pending.add(request);
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  public static BuddyEntry resolve(String key)
  {
    return ChatRoomUtils.getCachedBuddy(key);
  }

  public final void clear()
  {
    this.name = null;
    RoomSeat[] slots = this.slots;
    // Nulls out all ten slots in the same array, so a reference taken earlier from getSlots sees
    // them cleared.
    Arrays.fill(slots, 0, slots.length, null);
    this.flags.clear();
    this.pending.clear();
  }

  public final void dispatch(ChatRequest request, boolean post)
  {
    if (post)
    {
      // With post set, the request is always queued through the main looper, even when the caller
      // is already on it, so it runs after work already posted there.
      new Handler(Looper.getMainLooper()).post(() -> enqueue(this, request));
      return;
    }
    if (Looper.myLooper() == Looper.getMainLooper())
    {
      this.pending.add(request);
      return;
    }
    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(9, this, request));
  }

  /**
   * Returns the first empty slot, or the first open slot whose holder key has no
   * flag stored. Returns -1 if there is none.
   */
  public final int findFreeSlot()
  {
    for (int i = 0; i < this.slots.length; i++)
    {
      RoomSeat slot = this.slots[i];
      if (slot == null)
        return i;
      if ((!slot.isClosed()) && (!hasFlag(slot.getUserId())))
        return i;
    }
    return -1;
  }

  public final boolean getFlag(String key)
  {
    Boolean value = (Boolean)this.flags.get(key);
    if (value == null)
      return false;
    return value.booleanValue();
  }

  /**
   * Returns a copy, so callers can iterate over it while flags change.
   */
  public final HashSet getFlagKeys()
  {
    return new HashSet(this.flags.keySet());
  }

  /**
   * Returns the live list, not a copy, so callers' changes affect the queue itself.
   */
  public final ArrayList<ChatRequest> getPending()
  {
    return this.pending;
  }

  public final RoomSeat[] getSlots()
  {
    return this.slots;
  }

  public final int indexOfSlot(String key)
  {
    for (int i = 0; i < this.slots.length; i++)
    {
      RoomSeat slot = this.slots[i];
      // TextUtils.equals treats two nulls as equal, so a null key matches a seated holder whose id
      // is null.
      if ((slot != null) && (TextUtils.equals(key, slot.getUserId())))
        return i;
    }
    return -1;
  }

  public final boolean isDefaultName()
  {
    return isName(ChatRoomUtils.currentUser);
  }

  public final boolean isName(String name)
  {
    return TextUtils.equals(name, this.name);
  }

  public final boolean hasFlag(String key)
  {
    return this.flags.get(key) != null;
  }

  public final void removeFlag(String key)
  {
    this.flags.remove(key);
  }

  public final void setFlag(String key, boolean value)
  {
    this.flags.put(key, Boolean.valueOf(value));
  }

  public final void setName(String name)
  {
    if (TextUtils.equals(name, this.name))
      return;
    this.name = name;
  }

  /**
   * The index must be 0 to 9 or the array access throws. Passing null always clears the slot,
   * because the same-holder check below needs both seats to be non-null.
   */
  public final void setSlot(int index, RoomSeat slot)
  {
    RoomSeat current = this.slots[index];
    if (slot == current)
      return;
    // A slot whose holder key matches the current one does not replace it, so the existing object
    // stays.
    if ((slot != null) && (current != null) && (TextUtils.equals(slot.getUserId(), current.getUserId())))
      return;
    this.slots[index] = slot;
  }
}
