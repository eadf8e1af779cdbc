/*
 * Starts playback once the player is prepared. Any exception from start() is only logged, so it
 * cannot escape the callback.
 */
package app.provider;

import android.media.MediaPlayer;


public final class StartOnPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public final void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
