/*
 * Rewarded ad interaction listener that reports back only when the user earns a reward, by calling
 * the owning load listener's callback. Show, click, dismiss and reward failure events are ignored.
 */
package app.provider;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;

final class RewardAdListener implements PAGRewardedAdInteractionListener {

    final RewardAdLoadListener owner;

    RewardAdListener(RewardAdLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShowed() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onUserEarnedReward(PAGRewardItem item) {
        // Reports success as result 0 with no payload; a failed reward never calls the callback.
        owner.callback.onResult(0, null);
    }

    @Override
    public void onUserEarnedRewardFail(int i, String s) {

    }
}
