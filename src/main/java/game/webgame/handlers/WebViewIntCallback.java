/*
 * Receives an Integer result and posts a WebViewPostRunnable to the WebView, passing its own kind
 * as 0 or 1. Both kinds end up calling the same score push.
 */
package game.webgame.handlers;

import android.webkit.WebView;

import callback.ResultCallback;

public final class WebViewIntCallback implements ResultCallback {
	public final int kind;
	public final WebView view;

	public WebViewIntCallback(WebView webView, int kind) {
		this.kind = kind;
		this.view = webView;
	}

	@Override
	public final void onResult(int code, Object data) {
		switch (this.kind) {
			default: {
				WebView webView = this.view;
				Integer value = (Integer) data;
				// post queues the push on the WebView's UI thread, where WebView calls have to
				// run.
				webView.post(new WebViewPostRunnable(webView, value, 1));
				return;
			}
			case 0: {
				WebView webView = this.view;
				Integer value = (Integer) data;
				webView.post(new WebViewPostRunnable(webView, value, 0));
				return;
			}
		}
	}
}
