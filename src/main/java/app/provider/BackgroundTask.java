/*
 * Runs one background job chosen by kind: dropping the host's cached bitmap, loading the gift
 * list, doing nothing, clearing the session token after a delay, or a settings refresh for any
 * other value.
 */
package app.provider;

import app.net.AppConfig;
import app.ui.listeners.GiftDialogFragment;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.TrackingInstant;

public final class BackgroundTask implements Runnable {

    public final int kind;

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {

            case 0:
                TrackingInstant.bitmapCache.remove(ChatSession.host);
                break;
            case 1:
                GiftDialogFragment.loadGiftList();
                break;
            case 2:
                // nothing to do
                break;
            case 3:
                try {
                    // Blocks the running thread for five seconds, so this kind must not run on the
                    // UI thread; an interrupt is swallowed and the token is cleared anyway.
                    Thread.sleep(5000);
                } catch (Exception ignored) {
                }
                AppConfig.sessionToken = null;
                break;
            default:
                ChatHelper.onSettingsChanged();
                break;
        }

    }
}
