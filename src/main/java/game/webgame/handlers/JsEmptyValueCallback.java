package game.webgame.handlers;

import android.webkit.ValueCallback;

/**
 * Accepts the result of an evaluateJavascript call and does nothing with it.
 */
public final class JsEmptyValueCallback implements ValueCallback {
	@Override
	public final void onReceiveValue(Object object) {
		String value = (String) object;
		int initial = GameLauncher.initialValue;
	}
}
