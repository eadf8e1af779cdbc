/*
 * Runs one of two deferred jobs, chosen by kind. Any kind but 0 loads the rank for a String key
 * through the RankViewModel. Kind 0 submits the launcher's last score and passes a
 * WebViewIntCallback, so the result comes back into the given WebView.
 */
package game.webgame.handlers;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

public final class MiniGameRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public MiniGameRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                GameLauncher.RankViewModel.loadRank((GameLauncher.RankViewModel) this.first, (String) this.second);
                break;
            }
            case 0: {
                GameLauncher.ChromeClient client = (GameLauncher.ChromeClient) this.first;
                WebView webView = (WebView) this.second;
                GameLauncher gameLauncher = client.launcher;
                FragmentActivity fragmentActivity = GameLauncher.getActivity2(gameLauncher);
                gameLauncher.submitScore(GameLauncher.getLastScore(gameLauncher), fragmentActivity, null, new WebViewIntCallback(webView, 0));
                // The stored score is set to -1 right after the submit call, so a later run sees
                // -1 unless a new score has been stored.
                GameLauncher.setLastScore(gameLauncher, -1);
                break;
            }
        }
    }
}
