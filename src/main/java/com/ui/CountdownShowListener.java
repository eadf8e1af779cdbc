/*
 * Starts the rank dialog's countdown once the dialog is shown. It uses the remaining time and end
 * time computed in RankEarningsDialog.onCreate and the text view that displays them.
 */
package com.ui;

import android.content.DialogInterface;
import android.widget.TextView;

public final class CountdownShowListener implements DialogInterface.OnShowListener {

    public final RankEarningsDialog dialog;
    public final long remainingMillis;
    public final long endMillis;
    public final TextView timeView;

    public CountdownShowListener(RankEarningsDialog dialog, long remainingMillis, long endMillis, TextView timeView) {
        this.dialog = dialog;
        this.remainingMillis = remainingMillis;
        this.endMillis = endMillis;
        this.timeView = timeView;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // startCountdown cancels any earlier timer first, so showing the dialog again restarts the
        // ticking instead of doubling it.
        RankEarningsDialog.startCountdown(this.dialog, remainingMillis, endMillis, timeView);
    }
}
