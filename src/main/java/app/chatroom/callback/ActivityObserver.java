/*
 * Reacts to LiveData changes for a chat-room activity, and kind decides how value is read. Kind 0
 * reads a Boolean connection flag and shows a retry-or-exit dialog when it is false. Kind 1 passes
 * a long array to DialogUtils.finishIfBanned. Any other kind reads an id array and shows a block
 * notice when the first id is the current user.
 */
package app.chatroom.callback;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import app.chatroom.dialog.DialogUtils;

import app.voice.chatroom.R;

import com.dorraro.voice.BaseChatRoomActivity;

public final class ActivityObserver implements Observer {
	public final int kind;
	public final BaseChatRoomActivity activity;

	public ActivityObserver(BaseChatRoomActivity activity, int kind) { this.kind = kind; this.activity = activity; }
	@Override
	public final void onChanged(Object value) {
		switch (kind) {
			case 0: {
				// Value must be a non-null Boolean because it is unboxed. A true value does
				// nothing.
				Boolean connected = (Boolean) value;
				if (!connected) {
					DialogUtils.showCallbackDialog(activity, activity.getString(R.string.error_network_not_available),
							activity.getString(R.string.please_try_again), activity.getString(R.string.exit),
							new ChatRoomDialogClickListener(activity, 0), new DialogActionListener(activity, 0));
				}
				break;
			}
			case 1: DialogUtils.finishIfBanned(activity, (long[]) value); break;
			default: {
				String[] ids = (String[]) value;
				// the first id names the user who was blocked
				if (ids != null && ids.length > 0 && ChatRoomUtils.matchesCurrentUser(ids[0])) {
					// Cancelling the dialog goes to CancelFinishListener kind 0, and the OK button
					// goes to DialogActionListener kind 1.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(R.string.hint_block);
					builder.setOnCancelListener(new CancelFinishListener(activity, 0));
					builder.setPositiveButton(R.string.ok, new DialogActionListener(activity, 1));
					Dialog dialog = builder.create();
					// The background is set on the created dialog before show, so it is already in
					// place when the dialog first appears.
					dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_member_dialog);
					dialog.show();
				}
				break;
			}
		}
	}
}
