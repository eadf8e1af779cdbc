/*
 * Keeps a room id and name until a result arrives, then forwards them with the code and value to
 * ChatRoomManager.onSeatCleared.
 */
package app.chatroom.callback;

import com.dorraro.voice.ChatRoomManager;

import callback.ResultCallback;

public final class ChatRoomSaveCallback implements ResultCallback {
	public final ChatRoomManager owner;
	public final String roomId;
	public final String roomName;
	public final ResultCallback next;
	public ChatRoomSaveCallback(ChatRoomManager owner, String roomId, String roomName) {
		// next is always null here, so onSeatCleared never receives a follow-up callback from this
		// class.
		this.owner = owner; this.roomId = roomId; this.roomName = roomName; this.next = null;
	}
	@Override public final void onResult(int code, Object value) { ChatRoomManager.onSeatCleared(owner, roomId, roomName, next, code, value); }
}
