/*
 * Keeps a room id, name, type and follow-up callback until an asynchronous result arrives. It then
 * hands all of them, with the code and value, to ChatRoomManager.onGiftSent. Every field is final,
 * so each instance serves exactly one request.
 */
package app.chatroom.callback;

import android.app.Activity;

import com.dorraro.voice.ChatRoomManager;

import callback.ResultCallback;

public final class ChatRoomRequestCallback implements ResultCallback {
	public final ChatRoomManager owner;
	public final Activity activity;
	public final String roomId;
	public final String roomName;
	public final int type;
	public final ResultCallback next;
	/**
	 * The constructor accepts only an ActivityCallback as next, but stores it as a plain
	 * ResultCallback for onGiftSent.
	 */
	public ChatRoomRequestCallback(ChatRoomManager owner, Activity activity, String roomId, String roomName, int type, ActivityCallback next) {
		this.owner = owner; this.activity = activity; this.roomId = roomId; this.roomName = roomName; this.type = type; this.next = next;
	}
	@Override public final void onResult(int code, Object value) { ChatRoomManager.onGiftSent(owner, roomId, roomName, type, next, code, value); }
}
