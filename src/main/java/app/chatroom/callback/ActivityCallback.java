/*
 * Routes a result to a chat-room activity by kind, which is fixed at construction. Kind 0 reacts
 * only to success. Any other kind reacts only to code 120, opening the purchase dialog through the
 * service held by ChatRoomUtils.
 */
package app.chatroom.callback;

import app.provider.AdPurchaseHelper;

import com.dorraro.voice.BaseChatRoomActivity;

import callback.ResultCallback;

public final class ActivityCallback implements ResultCallback {
	public final int kind;
	public final BaseChatRoomActivity activity;

	public ActivityCallback(BaseChatRoomActivity activity, int kind) { this.kind = kind; this.activity = activity; }
	@Override
	public final void onResult(int code, Object value) {
		switch (kind) {
			case 0:
				// Success (code 0) posts ChatRoomRunnable kind 1 through runOnUiThread, so it runs on
				// the UI thread.
				if (code == 0) {
					activity.runOnUiThread(new ChatRoomRunnable(activity, 1));
				}
				break;
			default:
				if (code == 120) {
					((AdPurchaseHelper) ChatRoomUtils.getService()).showPurchaseDialog(activity, null, null, false, null);
				}
				break;
		}
	}
}
