/*
 * Clears the manager's pending flag when the progress dialog opened by loadReward is cancelled, so
 * an ad that loads afterwards is stored but not shown.
 */
package app.reward;

import android.content.DialogInterface;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {
    public final RewardAdManager owner;

    /**
     * Construct a new DismissCancelListener.
     */
    public DismissCancelListener(RewardAdManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        RewardAdManager.clearPending(owner);
    }
}
