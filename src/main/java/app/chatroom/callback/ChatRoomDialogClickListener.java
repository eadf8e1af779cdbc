package app.chatroom.callback;

import android.content.DialogInterface;

import com.dorraro.voice.BaseChatRoomActivity;

/**
 * [DialogInterface.OnClickListener] for chat room dialogs. The kind field
 * selects the action: refresh the online users, or close the activity.
 */
public final class ChatRoomDialogClickListener implements DialogInterface.OnClickListener {

    private final int kind;
    private final BaseChatRoomActivity activity;

    public ChatRoomDialogClickListener(BaseChatRoomActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // id is ignored. kind 0 refreshes online users; 1 and any other value both finish the
        // activity.
        switch (kind) {
            case 0:
                BaseChatRoomActivity.rejoinRoom(activity);
                return;
            case 1:
                activity.finish();
                return;
            default:
                activity.finish();
                return;
        }
    }
}
