/*
 * Google reward listener for ads shown straight from handleLoadResult; when the user earns the
 * reward, the manager queues RewardTask code 3 on the shared executor.
 */
package app.reward;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardNotifyListener implements OnUserEarnedRewardListener {
    public final RewardAdManager owner;

    /**
     * Construct a new RewardNotifyListener.
     */
    public RewardNotifyListener(RewardAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onUserEarnedReward(final RewardItem reward) {
        RewardAdManager.sendRewardNotice(owner);
    }
}
