/*
 * Loads one rewarded ad at a time and reports through the callback: code 0 with the RewardedAd on
 * success, code 195 with a message string on failure.
 */
package com.velbetro.sayhi;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;


import callback.ResultCallback;

public final class RewardedAdLoader {

	private RewardedAd rewardedAd;
	private final ResultCallback listener;
	private final Activity activity;
	/**
	 * Set from the start of a load until either callback runs; while it is set, further loadAd
	 * calls return without loading or reporting.
	 */
	private boolean loading;

	public RewardedAdLoader(Activity activity, ResultCallback callback) {
		this.activity = activity;
		listener = callback;
	}

	public final void loadAd(String adUnitId) {
		// A null id falls back to the built-in constant.
		if (adUnitId == null) {
			// default ad unit
			adUnitId = "YOUR_REWARDED_AD_UNIT_ID";
		}

		if (!loading) {
			loading = true;

			AdRequest adRequest = new AdRequest.Builder().build();
			RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {

				@Override
				public final void onAdLoaded(RewardedAd ad) {
					try {
						// Cleared before the listener is notified, so a loadAd call made from the
						// listener is not ignored.
						loading = false;
						rewardedAd = ad;
						listener.onResult(0, rewardedAd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public final void onAdFailedToLoad(LoadAdError adError) {
					loading = false;
					listener.onResult(195, "onRewardedVideoAdFailedToLoad");
				}
			});

		}
	}


}
