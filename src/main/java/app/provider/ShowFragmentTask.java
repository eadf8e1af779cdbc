/*
 * Runnable that shows the points hint dialog with stored arguments;
 * AdPurchaseHelper.showPurchaseDialog posts it to the UI thread after checking that the activity
 * is still alive.
 */
package app.provider;

import androidx.fragment.app.FragmentActivity;

import callback.ResultCallback;

public final class ShowFragmentTask implements Runnable {
    public final boolean cancelable;
    public final String message;
    public final ResultCallback callback;
    public final FragmentActivity activity;
    public final String title;

    /**
     * The callback fires once the points purchase completes.
     */
    public ShowFragmentTask(FragmentActivity activity, String title, String message, boolean cancelable, ResultCallback callback) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Uses the activity's support fragment manager, so the activity must still be able to
        // commit fragments when this runs.
        PointsHintDialogFragment.showPointsHint(activity.getSupportFragmentManager(), title, message, cancelable, callback);
    }
}
