/*
 * Updates the expire time of the manager's current room info, but only when its key matches the
 * stored key. A null info or a different key leaves it untouched.
 */
package com.dorraro.voice;

import android.text.TextUtils;

import app.chatroom.ChatRoomDetail;

public final class UpdateTimeRunnable implements Runnable {

    public final ChatRoomOwner owner;
    public final String key;
    public final long time;

    public UpdateTimeRunnable(ChatRoomOwner r, String pass, long time) {
        this.owner = r;
        this.key = pass;
        this.time = time;
    }

    @Override
    public final void run() {
        final ChatRoomOwner p = owner;
        final String k = key;
        final long t = time;
        final ChatRoomDetail roomInfo = ChatRoomManager.getRoomInfo(p.manager).getValue();
        if (roomInfo != null && TextUtils.equals(k, roomInfo.key)) {
            roomInfo.expireTime = t;
            // The changed object is passed back through setValue rather than a copy.
            ChatRoomManager.getRoomInfo(p.manager).setValue(roomInfo);
        }
    }
}
