package game.domino;

import android.widget.ImageView;

/**
 * Marks a seat's voice icon as speaking while a voice clip of durationMs plays, then unmarks it.
 * Runs on the UI thread.
 */
public final class VoicePlayingTask implements Runnable {
    public final ImageView icon;
    public final int durationMs;

    public VoicePlayingTask(ImageView icon, int durationMs) {
        this.icon = icon;
        this.durationMs = durationMs;
    }

    @Override
    public final void run() {
        icon.setActivated(true);
        icon.postDelayed(() -> icon.setActivated(false), durationMs);
    }
}
