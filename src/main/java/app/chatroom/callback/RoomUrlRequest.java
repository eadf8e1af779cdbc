/*
 * Builds the request URL from the session token, the fixed f value h, and roomId.
 * fetchBuddiesByIds fills roomId with a comma-joined id list.
 */
package app.chatroom.callback;

import app.net.ApiRequest;

import app.net.AppConfig;

import util.ImageLoadOptions;

final class RoomUrlRequest extends ApiRequest {
	final String roomId;

	RoomUrlRequest(String roomId) {
		super(false, true);
		this.roomId = roomId;
	}

	@Override
	protected final String getUrl() {
		StringBuilder buffer = ImageLoadOptions.newBuilder("https://api.example/chatroom/gu").append("?s=");
		buffer.append(AppConfig.sessionToken).append("&f=");
		// Throws when no service has been set, so no URL is built in that case.
		ChatRoomUtils.checkService();
		buffer.append("h");
		buffer.append("&d=").append(roomId);
		return buffer.toString();
	}
}
