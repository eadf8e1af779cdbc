/*
 * Wraps a seat or member update for the chat-room activity in a Runnable so it can be queued, for
 * example on the UI thread. Kind selects which static handler receives the text.
 */
package app.chatroom.callback;

import com.dorraro.voice.BaseChatRoomActivity;

public final class ActivityRunnable implements Runnable {
	public final int kind;
	public final BaseChatRoomActivity activity;
	public final String text;

	public ActivityRunnable(int kind, BaseChatRoomActivity activity, String text) { this.kind = kind; this.activity = activity; this.text = text; }
	@Override
	public final void run() {
		// Kind 0 passes text to onUserSeatUpdated. Any other kind passes text to onMemberUpdated.
		switch (kind) {
			case 0: BaseChatRoomActivity.onUserSeatUpdated(activity, text); break;
			default: BaseChatRoomActivity.onMemberUpdated(activity, text); break;
		}
	}
}
