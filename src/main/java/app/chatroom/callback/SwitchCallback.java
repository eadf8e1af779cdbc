/*
 * Relays a result together with a boolean fixed at construction. Kind 0 passes the activity, flag,
 * member entry and code to onUnfollowResult. Any other kind passes the manager, flag, id string,
 * code and value to onAdminChanged.
 */
package app.chatroom.callback;

import com.dorraro.voice.BaseChatRoomActivity;

import com.dorraro.voice.ChatRoomManager;

import chatroom.MemberListRequest;

import callback.ResultCallback;

public final class SwitchCallback implements ResultCallback {
	public final int kind;
	public final Object target;
	public final boolean flag;
	public final Object extra;

	public SwitchCallback(int kind, Object target, Object extra, boolean flag) {
		this.kind = kind; this.target = target; this.flag = flag; this.extra = extra;
	}

	@Override
	public final void onResult(int code, Object value) {
		switch (kind) {
			case 0: BaseChatRoomActivity.onUnfollowResult((BaseChatRoomActivity) target, flag, (MemberListRequest.MemberCache) extra, code); break;
			default: ChatRoomManager.onAdminChanged((ChatRoomManager) target, flag, (String) extra, code, value); break;
		}
	}
}
