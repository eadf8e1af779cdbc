/*
 * Forwards a buddy lookup result to RoomBackground.onOwnerLoaded, together with the listener, id
 * and activity captured at construction.
 */
package com.dorraro.voice;

import androidx.appcompat.app.AppCompatActivity;

import com.melrabex.chatroulette.structs.Buddy;


public final class BuddyCallback implements listener.BuddyCallback {

    public final BaseChatRoomActivity.RoomBackground listener;
    public final String id;
    public final AppCompatActivity activity;

    public BuddyCallback(AppCompatActivity a, BaseChatRoomActivity.RoomBackground rb, String id) {
        listener = rb;
        this.id = id;
        activity = a;
    }

    @Override
    public final void onResult(int code, Buddy buddy) {
        // The result code is dropped, so every outcome reaches onOwnerLoaded with whatever buddy
        // was passed.
        BaseChatRoomActivity.RoomBackground.onOwnerLoaded(listener, id, activity, buddy);
    }
}
