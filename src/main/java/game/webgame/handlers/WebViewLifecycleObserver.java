/*
 * Follows the owner's lifecycle with the WebView. A pause pauses it, a resume resumes it and a
 * destroy destroys it. Other events are ignored.
 */
package game.webgame.handlers;

import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;


public final class WebViewLifecycleObserver implements LifecycleEventObserver {
	public final WebView webView;
	public WebViewLifecycleObserver(WebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
		WebView webView = this.webView;

		if (event.equals(Lifecycle.Event.ON_PAUSE)) {
			webView.onPause();
		} else if (event.equals(Lifecycle.Event.ON_RESUME)) {
			webView.onResume();
		} else if (event.equals(Lifecycle.Event.ON_DESTROY)) {
			// After destroy the WebView is no longer usable, so nothing may call it once the owner
			// is destroyed.
			webView.destroy();
		}
	}
}
