package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's loading: there is no ad service, so every load fails
 * with "no fill", reported on the main thread as the SDK does.
 */
public final class AdLoads {
    private AdLoads() {
    }

    public interface FailureReceiver {
        void onAdFailedToLoad(LoadAdError error);
    }

    public static void failLater(FailureReceiver receiver) {
        new Handler(Looper.getMainLooper()).post(() -> receiver.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
