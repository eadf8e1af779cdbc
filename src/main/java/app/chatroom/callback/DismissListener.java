/*
 * Finishes the activity whenever the dialog it is attached to is dismissed, whatever closed it.
 */
package app.chatroom.callback;

import android.content.DialogInterface;

import com.dorraro.voice.BaseChatRoomActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
	public final BaseChatRoomActivity activity;
	public DismissListener(BaseChatRoomActivity activity) { this.activity = activity; }
	@Override public final void onDismiss(DialogInterface dialog) { activity.finish(); }
}
