/*
 * Handles events from a shown Pangle rewarded ad on behalf of the manager behind the load
 * listener. An earned reward queues RewardTask code 3 on the shared executor, and dismissal
 * notifies the manager's result callback after 100 ms. Shown, clicked and reward-failure events do
 * nothing.
 */
package app.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;

import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.RewardTask;

import callback.ResultCallback;

final class RewardedInteractionListener implements PAGRewardedAdInteractionListener {
    final RewardedAdLoadListener parent;

    /**
     * Construct a new RewardedInteractionListener.
     */
    RewardedInteractionListener(RewardedAdLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onAdShowed() {
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdDismissed() {
        // No task is queued when no result callback has been set.
        if (RewardAdManager.getCallback(parent.owner) != null) {
            final ResultCallback callback = RewardAdManager.getCallback(parent.owner);
            Config.executor.execute(new DelayedCallbackTask(callback));
        }
    }

    @Override
    public final void onUserEarnedReward(final PAGRewardItem item) {
        final Activity activity = RewardAdManager.getActivity(parent.owner);
        Config.executor.execute(new RewardTask((short) 3, activity));
    }

    @Override
    public final void onUserEarnedRewardFail(final int code, final String msg) {
    }
}
