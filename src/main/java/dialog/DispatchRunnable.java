/*
 * Performs one deferred fragment action chosen by kind. Kind 0 calls
 * ReportAbuseDialog.dismissAfterSubmit, 1 loads a DailyBonusFragment's bonus info, and any other
 * value loads a SelectBuddyFragment's buddies. The target is typed as
 * View.OnCreateContextMenuListener, which androidx Fragment implements, and is cast per kind in
 * run().
 */
package dialog;

import android.view.View;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final View.OnCreateContextMenuListener target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ChatDialogs.ReportAbuseDialog.dismissAfterSubmit((ChatDialogs.ReportAbuseDialog) target);
                return;
            case 1:
                ChatDialogs.DailyBonusFragment.loadBonusInfo((ChatDialogs.DailyBonusFragment) target);
                return;
            default:
                ChatDialogs.SelectBuddyFragment.loadBuddies((ChatDialogs.SelectBuddyFragment) target);
                return;
        }
    }

    public DispatchRunnable(View.OnCreateContextMenuListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
