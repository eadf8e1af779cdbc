/*
 * Stand-in for the Pangle ad SDK's entry point (an ad service, not rebuilt here). No ad network
 * is reachable, so init always answers fail.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PAGSdk {

    public static final int INIT_ERROR_UNAVAILABLE = 4000;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Answers on the main thread, as the SDK does. */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.fail(INIT_ERROR_UNAVAILABLE, "ad service not available: " + config.getAppId()));
    }
}
