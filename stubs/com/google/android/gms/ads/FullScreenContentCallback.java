package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: the events of a full-screen ad. Each event does nothing
 * unless a subclass overrides it, as in the SDK.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
