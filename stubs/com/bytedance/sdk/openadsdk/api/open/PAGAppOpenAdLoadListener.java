/*
 * Stand-in for the Pangle ad SDK's app-open ad load listener (an ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGAppOpenAd ad);
}
