/*
 * Handles clicks from two dialog buttons, chosen by kind. Kind 0 exits the room and any other kind
 * shares in the app. Both paths receive the activity and the dialog, so the static activity method
 * decides when and whether the dialog is dismissed.
 */
package app.chatroom.callback;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorraro.voice.BaseChatRoomActivity;

public final class ChatRoomDialogClickListener2 implements View.OnClickListener {
    public final int kind;
    public final BaseChatRoomActivity activity;
    public final AlertDialog dialog;

    public ChatRoomDialogClickListener2(BaseChatRoomActivity activity, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        BaseChatRoomActivity baseChatRoomActivity = this.activity;
        AlertDialog dialog = this.dialog;
        switch (kind) {
            case 0: {
                BaseChatRoomActivity.exitRoom(baseChatRoomActivity, dialog);
                break;
            }
            default: {
                BaseChatRoomActivity.shareInApp(baseChatRoomActivity, dialog);
                break;
            }
        }
    }
}
