/*
 * Defers one of two ChatRoomManager updates, and the constructor used decides which. The
 * SeatUpdater constructor sets action 0, so run applies the seat map through applySeatMap. The
 * ChatRoomManager constructor sets action 1, so run passes the new user to updateSpeakerSet.
 * isOwner is handed through unchanged in both cases.
 */
package com.dorraro.voice;

import android.util.SparseArray;

import app.chatroom.BuddyEntry;

public final class ChainedRunnable implements Runnable {

    final public int action;
    final public Object target;
    final public Object payload;
    final public boolean isOwner;

    public ChainedRunnable(ChatRoomManager.SeatUpdater updater, SparseArray<String> users, boolean isOwner) {
        target = updater;
        action = 0;
        payload = users;
        this.isOwner = isOwner;
    }

    public ChainedRunnable(ChatRoomManager owner, boolean isOwner, BuddyEntry newUser) {
        target = owner;
        action = 1;
        this.isOwner = isOwner;
        payload = newUser;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ChatRoomManager.SeatUpdater.applySeatMap((ChatRoomManager.SeatUpdater) target, (SparseArray<String>) payload, isOwner);
                return;
            default:
                ChatRoomManager.updateSpeakerSet((ChatRoomManager) target, isOwner, (BuddyEntry) payload);
        }
    }
}
