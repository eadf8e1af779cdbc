package app.provider;

import androidx.fragment.app.FragmentActivity;

import listener.ActionCallback;

/**
 * Shows the points hint dialog. It needs the fragment manager, so it must run on the UI thread.
 */
public final class ShowFragmentTask implements Runnable {
    public final boolean cancelable;
    public final String message;
    public final ActionCallback callback;
    public final FragmentActivity activity;
    public final String title;

    /**
     * A PurchaseDialogCallback is stored as an ActionCallback, so the former must be assignable to
     * the latter.
     */
    public ShowFragmentTask(FragmentActivity activity, String title, String message, boolean cancelable, PurchaseDialogCallback callback) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback may be null; showPurchaseDialog callers pass null.
        PointsHintDialogFragment.showPointsHint(activity.getSupportFragmentManager(), title, message, cancelable, callback);
    }
}
