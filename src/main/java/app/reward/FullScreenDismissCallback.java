/*
 * Queues a DismissCallbackTask on the shared executor when a full-screen Google rewarded ad is
 * dismissed, so the manager's result callback hears code 0 after 100 ms.
 */
package app.reward;

import com.google.android.gms.ads.FullScreenContentCallback;

import com.velbetro.sayhi.Config;

import callback.ResultCallback;

final class FullScreenDismissCallback extends FullScreenContentCallback {
    final RewardAdManager owner;

    /**
     * Construct a new FullScreenDismissCallback.
     */
    FullScreenDismissCallback(RewardAdManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // The callback is read at dismissal, not when the ad was shown, so a setCallback made
        // meanwhile is the one notified.
        final ResultCallback callback = RewardAdManager.getCallback(owner);
        Config.executor.execute(new DismissCallbackTask(callback));
    }
}
