/*
 * Runs one of six deferred actions chosen by type, each casting target and argument to what that
 * branch needs. Type 0 adds a member to the manager's user list and type 1 syncs the seats' closed
 * state from a string array. Type 2 parses a JSON payload and dispatches it. Types 3, 4 and the
 * default show a user card, flush pending gifts and remove a member from the list.
 */
package com.dorraro.voice;

import android.text.TextUtils;

import app.chatroom.RoomSeat;

import app.chatroom.callback.ChatRoomMarker;
import app.chatroom.BuddyEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchRunnable implements Runnable {

    public final int type;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                final ChatRoomOwner r = (ChatRoomOwner) target;
                final BuddyEntry b = (BuddyEntry) argument;
                // The list is copied rather than changed in place, so setValue receives a new
                // object distinct from the old one.
                final ArrayList<BuddyEntry> oldList = (ArrayList<BuddyEntry>) ChatRoomManager.getUserList(r.manager).getValue();
                // A null list, or a member already present by BuddyEntry.equals, leaves the list
                // untouched and schedules nothing.
                if (oldList != null && !oldList.contains(b)) {
                    final ArrayList<BuddyEntry> newList = new ArrayList<>(oldList);
                    if (ChatRoomManager.getMessages(r.manager).isName(b.getKey())) {
                        // Members whose key passes isName go to the front; everyone else is
                        // appended.
                        newList.add(0, b);
                    } else {
                        newList.add(b);
                    }
                    ChatRoomManager.getUserList(r.manager).setValue(newList);
                    // The flag is true only when two or more members remain; adding the first
                    // member to an empty list gives size 1, so false is passed.
                    ChatRoomManager.getSeatUpdater(r.manager).scheduleFlushIf(newList.size() > 1);
                }
                break;
            }
            case 1: {
                final ChatRoomManager.SeatUpdater r = (ChatRoomManager.SeatUpdater) target;
                final String[] data = (String[]) argument;
                final RoomSeat[] previous = ChatRoomManager.getMessages(r.outer).getSlots();
                RoomSeat item;
                // data needs at least as many entries as there are seats. Slots that are empty or
                // open are closed when the entry is "0". Closed slots are reopened (emptied) when
                // the entry is anything else.
                for (int i = 0; i < previous.length; i++) {
                    // For example, with seats [open, closed, null] and data {"0","1","0"}, seats 0
                    // and 2 become closed and seat 1 is cleared to null, giving three
                    // notifications.
                    item = previous[i];
                    if (item == null || !item.isClosed()) {
                        if (TextUtils.equals(data[i], "0")) {
                            r.outer.getMessages().setSlot(i, new RoomSeat(1, true));
                            ChatRoomManager.notifySeatUpdated(r.outer, i);
                        }
                    } else {
                        if (!TextUtils.equals(data[i], "0")) {
                            ChatRoomManager.getMessages(r.outer).setSlot(i, null);
                            ChatRoomManager.notifySeatUpdated(r.outer, i);
                        }
                    }
                }
                break;
            }
            case 2: {
                final RoomManager.RoomConnection.SocketListener r = (RoomManager.RoomConnection.SocketListener) target;
                final String payload = (String) argument;
                try {
                    final JSONObject json = new JSONObject(payload);
                    RoomManager.RoomConnection.dispatchMessage(r.manager, json);
                } catch (JSONException e) {
                    // A malformed payload is only logged and nothing is dispatched for it.
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                BaseChatRoomActivity.showUserCard(((BaseChatRoomActivity) target), (String) argument);
                break;
            }
            case 4: {
                ChatRoomManager.flushPendingGifts((ChatRoomManager) target, (ChatRoomMarker) argument);
                break;
            }
            // Type 5 and any unknown type share this branch.
            case 5:
            default: {
                ChatRoomManager.removeFromList((ChatRoomManager) target, (String) argument);
                break;
            }
        }
    }
}
