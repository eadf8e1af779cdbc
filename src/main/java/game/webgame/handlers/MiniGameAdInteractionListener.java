/*
 * Reacts to an app-open ad being closed. It records the time, loads the next app-open ad and
 * reports result 0 to the launcher's listener. When an item is selected and a WebView is held, it
 * sets window.watchedAD to 1 in that page. It then clears both so the next ad starts without them.
 * Click and show events do nothing.
 */
package game.webgame.handlers;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;

final class MiniGameAdInteractionListener
implements PAGAppOpenAdInteractionListener {
	final GameLauncher.AppOpenHolder callbackHolder;

	@Override
	public void onAdDismissed() {
		try {
			GameLauncher.setLastEventTime(callbackHolder.launcher, System.currentTimeMillis());
			GameLauncher.reloadAppOpenAd(callbackHolder.launcher);
			// The listener is checked for null before it is fetched again and called with code 0
			// and no data.
			if (GameLauncher.getListener(callbackHolder.launcher) != null) {
				GameLauncher.getListener(callbackHolder.launcher).onResult(0, null);
			}
			if (!TextUtils.isEmpty(GameLauncher.getSelectedItem(callbackHolder.launcher)) && GameLauncher.getWebView(callbackHolder.launcher) != null) {
				GameLauncher.getWebView(callbackHolder.launcher).evaluateJavascript("javascript: window.watchedAD = 1;", new JsEmptyValueCallback());
			}
			// Clearing comes after the JavaScript step, because that step needs the selected item
			// and WebView.
			GameLauncher.setSelectedItem(callbackHolder.launcher, null);
			GameLauncher.setWebView(callbackHolder.launcher, null);
		}
		catch (Exception exception) {
			// Any exception is printed and the dismissal goes no further, so a failure partway can
			// leave the item and WebView set.
			exception.printStackTrace();
		}
	}

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdShowed() {
	}

	MiniGameAdInteractionListener(GameLauncher.AppOpenHolder callbackHolder) {
		this.callbackHolder = callbackHolder;
	}
}
