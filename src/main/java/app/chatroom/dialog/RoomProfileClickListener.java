/*
 * A click on the room profile screen is mapped to one static action of the ChatRoomProfileFragment
 * given at construction, and the fixed kind decides which.
 */
package app.chatroom.dialog;

import android.view.View;

/**
 * kind picks the action: 0 password, 1 room image, 2 room status, 3 room owner. Any other value opens the
 * theme chooser.
 */
public final class RoomProfileClickListener implements View.OnClickListener {

    public final ChatRoomProfileFragment owner;
    public final int kind;
    public RoomProfileClickListener(ChatRoomProfileFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // default is written first but matches only kinds outside 0 to 3, and each earlier
            // case returns, so none falls through.
            default: {
                ChatRoomProfileFragment.showThemeChooser(owner);
                return;
            }
            case 1: {
                ChatRoomProfileFragment.pickRoomImage(owner);
                return;
            }
            case 0: {
                ChatRoomProfileFragment.onSetPasswordClicked(owner);
                return;
            }
            case 2: {
                ChatRoomProfileFragment.editRoomStatus(owner);
                return;
            }
            // As the last case it needs no return or break to leave the switch.
            case 3: {
                ChatRoomProfileFragment.showRoomOwner(owner);
            }
        }
    }
}
