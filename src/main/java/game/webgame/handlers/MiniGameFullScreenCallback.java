/*
 * Reacts to a full-screen ad's events. On show, it drops the launcher's interstitial so the shown
 * ad is not kept, and starts loading the next one. On dismissal, it records the time, reports
 * result 0 to the listener, sets window.watchedAD to 1 when an item and WebView are held, and then
 * clears both. A failure to show does nothing.
 */
package game.webgame.handlers;

import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

final class MiniGameFullScreenCallback
extends FullScreenContentCallback {
	final GameLauncher.FullScreenHolder holder;

	@Override
	public void onAdDismissedFullScreenContent() {
		GameLauncher.setLastEventTime(holder.launcher, System.currentTimeMillis());
		if (GameLauncher.getListener(holder.launcher) != null) {
			GameLauncher.getListener(holder.launcher).onResult(0, null);
		}
		// Both conditions must hold. With no selected item, or no WebView, the page is not told
		// that an ad was watched.
		if (!TextUtils.isEmpty(GameLauncher.getSelectedItem(holder.launcher)) && GameLauncher.getWebView(holder.launcher) != null) {
			GameLauncher.getWebView(holder.launcher).evaluateJavascript("javascript: window.watchedAD = 1;", new JsEmptyValueCallback());
		}
		// Clearing comes after the JavaScript step, because that step reads both values.
		GameLauncher.setSelectedItem(holder.launcher, null);
		GameLauncher.setWebView(holder.launcher, null);
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	@Override
	public void onAdShowedFullScreenContent() {
		GameLauncher.setInterstitialAd(holder.launcher, null);
		GameLauncher.reloadInterstitialAd(holder.launcher);
	}

	MiniGameFullScreenCallback(GameLauncher.FullScreenHolder holder) {
		super();
		this.holder = holder;
	}
}
