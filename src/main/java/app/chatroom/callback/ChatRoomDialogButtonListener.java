/*
 * Captures the activity, a flag, a member entry and the dialog when built and, on click, hands all
 * four to the activity's static confirmUnfollow; the clicked view is ignored.
 */
package app.chatroom.callback;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import chatroom.MemberListRequest;

import com.dorraro.voice.BaseChatRoomActivity;

/**
 * [View.OnClickListener] for a chat room dialog button; passes the captured
 * activity, flag, member and dialog to [BaseChatRoomActivity.followRoom].
 */
public final class ChatRoomDialogButtonListener implements View.OnClickListener {

    private final BaseChatRoomActivity activity;
    private final boolean flag;
    private final AlertDialog dialog;
    private final MemberListRequest.MemberCache item;

    public ChatRoomDialogButtonListener(BaseChatRoomActivity activity, boolean flag, MemberListRequest.MemberCache item, AlertDialog dialog) {
        this.activity = activity;
        this.flag = flag;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is passed along and not dismissed here, so this listener itself never closes
        // it.
        BaseChatRoomActivity.confirmUnfollow(activity, flag, item, dialog);
    }
}
