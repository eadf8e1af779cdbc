package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK: the reward of a rewarded ad.
 */
public interface RewardItem {
    int getAmount();

    String getType();
}
