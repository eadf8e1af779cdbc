package com.dorraro.voice;

import app.chatroom.BuddyEntry;

import java.util.ArrayList;

public final class ItemRemoveRunnable implements Runnable {

    public final ChatRoomOwner owner;
    public final String key;
    public final String name;
    public final String value;
    public final int time;

    public ItemRemoveRunnable(ChatRoomOwner r, String a, String b, String c, int i) {
        owner = r;
        key = a;
        name = b;
        value = c;
        time = i;
    }

    @Override
    public final void run() {
        final ChatRoomOwner p = owner;
        final String k = key;
        final String n = name;
        final String v = value;
        final int s = time;

        // This member is built only to match the list entry through BuddyEntry.equals. A null list
        // does nothing. An absent member still causes a fresh copy to be posted and may schedule a
        // flush.
        final BuddyEntry b = new BuddyEntry(k, n, v, s);
        final ArrayList<BuddyEntry> oldList = (ArrayList<BuddyEntry>) ChatRoomManager.getUserList(p.manager).getValue();
        if (oldList == null) {
            return;
        }
        final ArrayList<BuddyEntry> newList = new ArrayList<>(oldList);
        newList.remove(b);
        ChatRoomManager.getUserList(p.manager).setValue(newList);
        ChatRoomManager.getSeatUpdater(p.manager).scheduleFlushIf(newList.size() > 1);
    }
}
