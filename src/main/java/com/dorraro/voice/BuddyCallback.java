package com.dorraro.voice;

import androidx.appcompat.app.AppCompatActivity;

import com.melrabex.chatroulette.structs.Buddy;

import listener.BuddyResultCallback;

public final class BuddyCallback implements BuddyResultCallback {

    public final BaseChatRoomActivity.RoomBackground listener;
    public final String id;
    public final AppCompatActivity activity;

    public BuddyCallback(AppCompatActivity a, BaseChatRoomActivity.RoomBackground rb, String id) {
        listener = rb;
        this.id = id;
        activity = a;
    }

    @Override
    public final void onBuddyResult(int code, Buddy buddy) {
        // code is not checked here; the buddy is passed on as received, together with id and
        // activity.
        BaseChatRoomActivity.RoomBackground.onBuddyLoaded(listener, id, activity, buddy);
    }
}
