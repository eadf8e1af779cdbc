/*
 * PlaybackRunnable attaches one instance per voice clip, so each static AudioTrack it creates is
 * freed when its marker fires; periodic updates do nothing.
 */
package game.domino;

import android.media.AudioTrack;

/**
 * Releases the track once its notification marker is reached.
 */
final class ReleaseOnMarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    final AudioTrack track;

    @Override
    public void onPeriodicNotification(final AudioTrack track) {
    }

    @Override
    public void onMarkerReached(final AudioTrack track) {
        // This releases the track stored at construction, not the callback argument; the two are
        // the same object when the listener is registered on that track.
        final AudioTrack t = this.track;
        if (t != null) {
            t.release();
        }
    }

    ReleaseOnMarkerListener(final AudioTrack track) {
        this.track = track;
    }
}
