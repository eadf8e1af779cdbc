/*
 * Stand-in for the Pangle ad SDK's rewarded-ad load listener (an ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGRewardedAd ad);
}
