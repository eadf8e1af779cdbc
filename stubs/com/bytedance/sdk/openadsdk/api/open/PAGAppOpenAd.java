/*
 * Stand-in for the Pangle ad SDK's app-open ad (an ad service, not rebuilt here). No ad network
 * is reachable, so every load answers with an error on the main thread, as the SDK does, and no
 * ad is ever shown.
 */
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class PAGAppOpenAd {
    public static final int LOAD_ERROR_NO_FILL = 20001;

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(LOAD_ERROR_NO_FILL, "ad service not available: " + placementId));
    }

    public abstract void setAdInteractionListener(PAGAppOpenAdInteractionListener listener);

    public abstract void show(Activity activity);
}
