/*
 * Click listener that forwards to UserProfileDialog.toggleBlock with the owner, button, name and
 * manager it was built with.
 */
package app.chatroom.dialog;

import android.view.View;
import android.widget.Button;

import com.dorraro.voice.ChatRoomManager;

public final class ConfirmClickListener implements View.OnClickListener {
    public final UserProfileDialog owner;
    public final Button button;
    public final String name;
    public final ChatRoomManager manager;

    public ConfirmClickListener(UserProfileDialog owner, Button button, String name, ChatRoomManager chatRoomManager) {
        this.owner = owner;
        this.button = button;
        this.name = name;
        this.manager = chatRoomManager;
    }

    @Override
    public final void onClick(View view) {
        // Uses the values captured at construction, not the clicked view.
        UserProfileDialog.toggleBlock(this.owner, this.button, this.name, this.manager);
    }
}
