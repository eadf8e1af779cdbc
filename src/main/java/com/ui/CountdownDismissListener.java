/*
 * Stops the rank dialog's countdown when the dialog is dismissed, through
 * RankEarningsDialog.cancelCountdown, which cancels the timer and clears the field.
 */
package com.ui;

import android.content.DialogInterface;

public final class CountdownDismissListener implements DialogInterface.OnDismissListener {

    public final RankEarningsDialog dialog;

    public CountdownDismissListener(RankEarningsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        RankEarningsDialog.cancelCountdown(this.dialog);
    }
}
