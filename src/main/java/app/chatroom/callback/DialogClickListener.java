/*
 * Forwards a dialog button press to ChatRoomManager.onSeatRequested with the room id, type and
 * activity fixed at construction. Neither the dialog nor the button index is passed on, so every
 * button makes the same call.
 */
package app.chatroom.callback;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.dorraro.voice.ChatRoomManager;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final ChatRoomManager owner;
	public final String roomId;
	public final int type;
	public final FragmentActivity activity;
	public DialogClickListener(int type, FragmentActivity activity, ChatRoomManager owner, String roomId) {
		this.owner = owner; this.roomId = roomId; this.type = type; this.activity = activity;
	}
	@Override public final void onClick(DialogInterface dialog, int which) { ChatRoomManager.onSeatRequested(owner, roomId, type, activity); }
}
