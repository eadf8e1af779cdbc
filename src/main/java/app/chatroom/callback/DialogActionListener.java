/*
 * Dialog button handler that, by kind, leaves the chat room and finishes it (0), finishes a chat
 * room activity (1), or finishes a room list activity (any other value).
 */
package app.chatroom.callback;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.BaseChatRoomListActivity;

/**
 * [DialogInterface.OnClickListener] whose kind selects the action: exit the
 * chat room, or close the chat room or room list activity.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    private final int kind;
    private final AppCompatActivity activity;

    public DialogActionListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // RoomInfoObserver uses kind 2 for the OK button of its ban notice, which closes the room
        // list; each kind requires the matching activity subtype or the cast fails.
        switch (kind) {
            case 0:
                BaseChatRoomActivity.leaveAndFinish((BaseChatRoomActivity) activity);
                return;
            case 1:
                ((BaseChatRoomActivity) activity).finish();
                return;
            default:
                ((BaseChatRoomListActivity) activity).finish();
                return;
        }
    }
}
