/*
 * Wraps a call into a dialog fragment so it can be posted to another thread; loadPage posts one to
 * the main looper with action 1. Action 0 shows a member's info on a ChatRoomProfileFragment, and
 * any other action publishes a list to a MemberListDialogFragment, so target and payload must fit
 * those casts.
 */
package app.chatroom.dialog;

import androidx.fragment.app.DialogFragment;

import app.chatroom.BuddyEntry;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final int action;
    public final DialogFragment target;
    public final Object payload;

    public DispatchRunnable(DialogFragment target, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ChatRoomProfileFragment.showMemberInfo((ChatRoomProfileFragment) target, (BuddyEntry) payload);
                break;
            default:
                MemberListDialogFragment.publishMembers((MemberListDialogFragment) target, (ArrayList) payload);
                break;
        }
    }
}
