package app.chatroom.callback;

import app.net.ApiRequest;

import app.net.AppConfig;

import util.BitUtil;

final class RoomUrlRequest extends ApiRequest {
	final String roomId;

	/**
	 * roomId can be a comma-joined id list, as fetchBuddiesByIds builds it, and is sent as the d
	 * parameter.
	 */
	RoomUrlRequest(String roomId) {
		super(false, true);
		this.roomId = roomId;
	}

	@Override
	protected final String buildUrl() {
		StringBuilder buffer = BitUtil.builderOf("https://api.example/chatroom/gu", "?s=");
		buffer.append(AppConfig.sessionId).append("&f=");
		// Throws NullPointerException when no service is set, so no URL is built without one.
		ChatRoomUtils.checkService();
		buffer.append("h");
		buffer.append("&d=").append(roomId);
		return buffer.toString();
	}
}
