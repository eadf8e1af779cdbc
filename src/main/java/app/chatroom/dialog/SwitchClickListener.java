/*
 * Click listener for a member-list row that sends the click to one of two static adapter actions,
 * chosen by the action code fixed at construction, and passes along the row's view holder.
 */
package app.chatroom.dialog;

import android.view.View;

public final class SwitchClickListener implements View.OnClickListener {
    public final int action;
    public final MemberListDialogFragment.MemberListAdapter target;
    public final MemberListDialogFragment.ItemViewHolder argument;

    public SwitchClickListener(MemberListDialogFragment.MemberListAdapter target,
                               MemberListDialogFragment.ItemViewHolder argument, int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        // Code 0 opens the user detail; any other code, not only 1, falls through to the
        // user-clicked notification.
        switch (action) {
            case 0:
                MemberListDialogFragment.MemberListAdapter.showUserDetail(target, argument);
                return;
            default:
                MemberListDialogFragment.MemberListAdapter.notifyUserClicked(target, argument);
                return;
        }
    }
}
