/*
 * Accepts a JavaScript evaluation result. The kind is stored, but every kind reaches the same
 * branch and the value is not used.
 */
package game.webgame.handlers;

import android.webkit.ValueCallback;

public final class JsValueCallback implements ValueCallback {
	public final int kind;

	public JsValueCallback(int kind) {
		this.kind = kind;
	}

	@Override
	public final void onReceiveValue(Object object) {
		int kind = this.kind;
		String value = (String) object;
		switch (kind) {
		default: 
			int initial = GameLauncher.initialValue;
		}
	}
}
