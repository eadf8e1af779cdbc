/*
 * Google reward listener for ads shown from loadReward's cached-ad path; when the user earns the
 * reward, the manager queues RewardTask code 3 on the shared executor.
 */
package app.reward;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardGrantListener implements OnUserEarnedRewardListener {
    public final RewardAdManager owner;

    /**
     * Construct a new RewardGrantListener.
     */
    public RewardGrantListener(RewardAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onUserEarnedReward(final RewardItem rew) {
        RewardAdManager.sendRewardMessage(owner);
    }
}
