/*
 * Receives the outcome of one Pangle rewarded load and keeps the request's id, placement and ad
 * unit so a failure can be retried. On success it attaches the interaction listener and shows the
 * ad in the manager's activity. On error it closes the progress dialog, turns Pangle off for every
 * manager and retries on the UI thread through the loader path.
 */
package app.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;

import com.velbetro.sayhi.ChatHelper;

final class RewardedAdLoadListener implements PAGRewardedAdLoadListener {
    final RewardAdManager owner;
    final int requestId;
    final String placementId;
    final String adUnitId;

    /**
     * Construct a new RewardedAdLoadListener.
     */
    RewardedAdLoadListener(RewardAdManager owner, int requestId, String placementId, String adUnitId) {
        this.owner = owner;
        this.requestId = requestId;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void onError(final int code, final String message) {
        ChatHelper.dismissProgressDialog();
        RewardAdManager.usePangle = false;
        final Activity activity = RewardAdManager.getActivity(owner);
        int requestId = this.requestId;
        String placementId = this.placementId;
        String adUnitId = this.adUnitId;
        // retry on the UI thread, now without Pangle
        activity.runOnUiThread(new RetryLoadTask(this, requestId, placementId, adUnitId));
    }

    @Override
    public final void onAdLoaded(final PAGRewardedAd p0) {
        final PAGRewardedAd ad = (PAGRewardedAd) p0;
        // The listener is attached before show so that dismissal and reward events from this
        // showing are received.
        ad.setAdInteractionListener(new RewardedInteractionListener(this));
        ChatHelper.dismissProgressDialog();
        try {
            ad.show(RewardAdManager.getActivity(owner));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
