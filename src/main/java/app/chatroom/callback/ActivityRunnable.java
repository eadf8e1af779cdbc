package app.chatroom.callback;

import com.dorraro.voice.BaseChatRoomActivity;

public final class ActivityRunnable implements Runnable {
	public final int kind;
	public final BaseChatRoomActivity activity;
	public final String text;

	public ActivityRunnable(int kind, BaseChatRoomActivity activity, String text) { this.kind = kind; this.activity = activity; this.text = text; }
	@Override
	public final void run() {
		// Kind 0 scrolls the chat using text. Any other kind passes text to onPermissionGranted.
		switch (kind) {
			case 0: BaseChatRoomActivity.scrollToChat(activity, text); break;
			default: BaseChatRoomActivity.onPermissionGranted(activity, text); break;
		}
	}
}
