/*
 * Deferred Task whose kind chooses what execute does with target: refresh the profile room, show
 * the reduce-points dialog on the UI thread, or run target as a Runnable.
 */
package app.provider;

import app.voice.chatroom.RmChatActivity;
import listener.Task;

public final class PendingAction implements Task {
    public final int kind;
    /**
     * Its type must match kind, or the cast in execute throws ClassCastException.
     */
    public final Object target;

    @Override
    public void execute() {
        switch (kind) {
            case 0:
                MyProfileFragment.refreshRoomIfLoggedIn((MyProfileFragment) target);
                break;
            case 1:
                {
                    RmChatActivity activity = (RmChatActivity) target;
                    // Posted so the dialog is shown on the UI thread whatever thread calls
                    // execute.
                    activity.runOnUiThread(() -> RmChatActivity.showReducePointsDialogSafely(activity));
                }
                break;
            default:
                {
                    Runnable runnable = (Runnable) target;
                    // Runs on the thread that calls execute.
                    runnable.run();
                }
                break;
        }
    }

    public PendingAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
