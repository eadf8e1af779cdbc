/*
 * Routes a click on the user-profile dialog to one of its actions, chosen by the fixed action code
 * given at construction.
 */
package app.chatroom.dialog;

import android.view.View;

public final class ClickRouter implements View.OnClickListener {
    public final int action;
    public final UserProfileDialog owner;

    public ClickRouter(UserProfileDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Code 0 dismisses, 1 enters the room and 2 opens the profile; every other value, negative
        // ones included, falls through to the report action.
        switch (this.action) {
            case 0:
                this.owner.dismiss();
                break;
            case 1:
                UserProfileDialog.enterRoom(this.owner);
                break;
            case 2:
                UserProfileDialog.openProfile(this.owner);
                break;
            default:
                UserProfileDialog.openReport(this.owner);
                break;
        }
    }

}
