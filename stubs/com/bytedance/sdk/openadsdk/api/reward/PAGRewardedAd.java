/*
 * Stand-in for the Pangle ad SDK's rewarded ad (an ad service, not rebuilt here). No ad network
 * is reachable, so every load answers with an error on the main thread, as the SDK does, and no
 * ad, and so no reward, is ever handed out.
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class PAGRewardedAd {

    public static final int LOAD_ERROR_NO_FILL = 20001;

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(LOAD_ERROR_NO_FILL, "ad service not available: " + placementId));
    }

    public abstract void setAdInteractionListener(PAGRewardedAdInteractionListener listener);

    public abstract void show(Activity activity);
}
