/*
 * Dispatches one asynchronous result to a static handler chosen by kind, casting first and second
 * to the types that handler needs. ChatRoomUtils uses kind 2 for member lists, where first is the
 * group id, and kind 3 for buddy lookups, where first is the BuddyCallback and second is the key.
 */
package app.chatroom.callback;

import chatroom.MemberListRequest;

import com.dorraro.voice.BaseChatRoomActivity;

import com.dorraro.voice.ChatRoomManager;

import listener.BuddyCallback;
import callback.ResultCallback;

public final class MultiCallback implements ResultCallback {
	public final int kind;
	public final Object first;
	public final Object second;

	public MultiCallback(int kind, Object first, Object second) {
		this.kind = kind; this.first = first; this.second = second;
	}

	@Override
	public final void onResult(int code, Object value) {
		switch (kind) {
			case 0: BaseChatRoomActivity.onPasswordEntered((BaseChatRoomActivity) first, (MemberListRequest.MemberCache) second, code, value); break;
			case 1: ChatRoomManager.postSystemMessage(code, (ChatRoomManager) first, (String) second); break;
			case 2: ChatRoomUtils.parseGroupMembers(code, (ResultCallback) second, value, (String) first); break;
			default: ChatRoomUtils.fetchBuddy((BuddyCallback) first, (String) second, code, value); break;
		}
	}
}
