/*
 * Click handler for the room list: kinds 0 and 1 both dismiss an AlertDialog target, and any other
 * kind treats the target as the list activity and opens a RoomSearchDialog on it.
 */
package app.chatroom.callback;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.chatroom.dialog.RoomSearchDialog;

import com.dorraro.voice.BaseChatRoomListActivity;

/**
 * [View.OnClickListener] whose kind selects the action: dismiss a dialog,
 * or open the room search dialog.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    private final int kind;
    private final Object target;

    public ToolbarClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Kinds 0 and 1 run the same code, so either can be built with an AlertDialog target;
        // other kinds need a BaseChatRoomListActivity.
        switch (kind) {
            case 0:
                ((AlertDialog) target).dismiss();
                return;
            case 1:
                ((AlertDialog) target).dismiss();
                return;
            default:
                // Open the room search dialog
                final FragmentActivity self = (BaseChatRoomListActivity) target;
                // The search dialog is added under the tag "room_search" in the list activity's
                // fragment manager.
                new RoomSearchDialog().show(self.getSupportFragmentManager(), "room_search");
                return;
        }
    }
}
