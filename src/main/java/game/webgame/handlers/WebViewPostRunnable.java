/*
 * Runs on the WebView's thread once posted, and pushes the stored score into the page. Both kinds
 * take the same path, so the kind does not change what happens.
 */
package game.webgame.handlers;

import android.webkit.WebView;

public final class WebViewPostRunnable implements Runnable {
    public final int kind;
    public final WebView view;
    public final Integer integer;

    public WebViewPostRunnable(WebView view, Integer integer, int kind) {
        this.kind = kind;
        this.view = view;
        this.integer = integer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                GameLauncher.pushScoreToWebView(this.view, this.integer);
                break;
            }
            case 0: {
                GameLauncher.pushScoreToWebView(this.view, this.integer);
                break;
            }
        }
    }
}
