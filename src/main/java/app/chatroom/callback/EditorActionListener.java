/*
 * Sends every editor action to BaseChatRoomActivity.onEditorAction and then returns true, so each
 * action counts as consumed whatever the handler does.
 */
package app.chatroom.callback;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dorraro.voice.BaseChatRoomActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
	public final BaseChatRoomActivity activity;
	public EditorActionListener(BaseChatRoomActivity activity) { this.activity = activity; }
	@Override public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) { BaseChatRoomActivity.onEditorAction(activity, v, actionId, event); return true; }
}
