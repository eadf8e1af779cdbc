/*
 * Routes a click on a ChatRoomProfileFragment view by kind. Kind 0 dismisses the dialog, 1 and 2
 * open the room name and announcement editors, and any other value shows the block list.
 */
package app.chatroom.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public final class DialogClickListener implements View.OnClickListener {
    public final ChatRoomProfileFragment owner;
    public final int kind;
    public DialogClickListener(ChatRoomProfileFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                 DialogFragment f = owner;
                 f.dismiss();
                 return;
            }
            case 1: {
                ChatRoomProfileFragment.editRoomName(owner);
                 return;
            }
            case 2: {
                 ChatRoomProfileFragment.editRoomAnnouncement(owner);
                 return;
            }
            // Every kind above 2, and any negative kind, ends up here.
            default: {
                ChatRoomProfileFragment.showBlockListDialog(owner);
            }
        }
    }
}
