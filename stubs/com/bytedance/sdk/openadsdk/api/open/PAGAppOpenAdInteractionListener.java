/*
 * Stand-in for the Pangle ad SDK's app-open ad event listener (an ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
