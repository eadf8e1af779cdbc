package app.chatroom.callback;

/**
 * Marker interface.
 */
public interface ChatRoomMarker {
}
