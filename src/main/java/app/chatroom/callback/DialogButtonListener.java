/*
 * Binds a button click to BaseChatRoomActivity.unfollowFromPasswordDialog. It holds the activity,
 * member entry and dialog that the static handler needs, so the handler can act on the dialog that
 * owns the button.
 */
package app.chatroom.callback;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import chatroom.MemberListRequest;

import com.dorraro.voice.BaseChatRoomActivity;

public final class DialogButtonListener implements View.OnClickListener {
	public final BaseChatRoomActivity activity;
	public final MemberListRequest.MemberCache menuItem;
	public final AlertDialog dialog;
	public DialogButtonListener(BaseChatRoomActivity activity, MemberListRequest.MemberCache menuItem, AlertDialog dialog) {
		this.activity = activity; this.menuItem = menuItem; this.dialog = dialog;
	}
	/**
	 * Passes the captured member and dialog to unfollowFromPasswordDialog. The clicked view itself is not
	 * used.
	 */
	@Override public final void onClick(View v) { BaseChatRoomActivity.unfollowFromPasswordDialog(activity, menuItem, dialog); }
}
