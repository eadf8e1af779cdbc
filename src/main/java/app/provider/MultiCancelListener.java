/*
 * Dialog cancel listener that casts its target according to mode. Mode 0 finishes the activity
 * hosting a PointsHintDialogFragment, mode 1 leaves RmChatActivity through
 * ChatNavigation.finishWithTransition with false, and any other mode reports the cancel to
 * ListHelper.onCancelled.
 */
package app.provider;

import android.content.DialogInterface;

import animation.ChatNavigation;
import app.domino.lobby.ListHelper;
import app.voice.chatroom.RmChatActivity;

public final class MultiCancelListener implements DialogInterface.OnCancelListener {

    public final int mode;

    // 0 points hint dialog: finish its activity
    // 1 chat activity
    // 2 list helper
    public final Object target;

    public MultiCancelListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (mode){
            default:// 2
                ListHelper.onCancelled((ListHelper) target);
                return;
            case 1:
                final RmChatActivity activity = (RmChatActivity)target;
                final int DEFAULT_CODE = RmChatActivity.defaultCode;
                ChatNavigation.finishWithTransition(activity, false);
                return;
            case 0:
                final PointsHintDialogFragment fragment = (PointsHintDialogFragment)target;
                // Requires the fragment to still be attached, since getActivity() returns null
                // once it detaches.
                fragment.getActivity().finish();
        }
    }
}
