/*
 * Runs one dialog action picked by kind. Kind 0 dismisses a BlockListFragment, 1 asks a
 * NotificationHintFragment to grant notification permission, 2 confirms a DailyBonusFragment, and
 * anything else cancels a RateDialogFragment. The target is held as a DialogFragment and cast to
 * the expected type on click.
 */
package dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final DialogFragment target;

    @Override
    public final void onClick(View view) {
        // A target whose class does not match its kind fails with a ClassCastException on click.
        switch (kind) {
            case 0: {
                ChatDialogs.BlockListFragment fragment = (ChatDialogs.BlockListFragment) target;
                fragment.dismiss();
                return;
            }
            case 1:
                ChatDialogs.NotificationHintFragment.grantNotificationPermission((ChatDialogs.NotificationHintFragment) target);
                return;
            case 2:
                ChatDialogs.DailyBonusFragment.onConfirmClick((ChatDialogs.DailyBonusFragment) target);
                return;
            // Any kind other than 0, 1 or 2 lands here. RateDialogFragment passes 3, so the rate
            // dialog is cancelled through requireDialog().
            default: {
                RateDialogFragment fragment = (RateDialogFragment) target;
                int i2 = RateDialogFragment.DEFAULT_MODE;
                fragment.requireDialog().cancel();
                return;
            }
        }
    }

    public DispatchClickListener(DialogFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
