/*
 * Reports a result code for a fixed seat position to ChatRoomManager.onSeatPointsResult, dropping
 * the value argument.
 */
package app.chatroom.callback;

import com.dorraro.voice.ChatRoomManager;

import callback.ResultCallback;

public final class PositionCallback implements ResultCallback {
	public final ChatRoomManager owner;
	public final int position;
	public PositionCallback(ChatRoomManager owner, int position) { this.owner = owner; this.position = position; }
	@Override public final void onResult(int code, Object value) { ChatRoomManager.onSeatPointsResult(owner, position, code); }
}
