package com.dorraro.voice;

/**
 * The side of a ChatRoomManager that handles its room's websocket events. The tasks it posts
 * (member list edits, queued gift notices, expiry updates, admin lookups) reach the manager
 * through {@link #manager}.
 */
public abstract class ChatRoomOwner {

    public final ChatRoomManager manager;

    protected ChatRoomOwner(ChatRoomManager manager) {
        this.manager = manager;
    }
}
