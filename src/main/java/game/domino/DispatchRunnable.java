/*
 * Runs one of two deferred jobs, selected by kind. Kind 0 decodes a voice clip from a string,
 * starts its playback on a new thread, and posts a playing indicator to the UI thread for the
 * clip's length. Any other kind loads players through PlayerCache and reports to a callback.
 */
package game.domino;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.domino.lobby.PlayerCache;

import animation.CryptoUtil;
import callback.ResultCallback;

import java.util.HashSet;
import java.util.List;

public final class DispatchRunnable implements Runnable {
    public final java.lang.Object first, second, third;
    public final int kind;

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final DominoGameActivity.DominoGameFragment.Controller ringer =
                        (DominoGameActivity.DominoGameFragment.Controller) first;
                String senderId = (String) second;
                final ImageView imageView = (ImageView) third;

                final byte[] data = senderId.getBytes();
                // The string is turned into bytes with the platform default charset, and
                // CryptoUtil.decode is given the byte count as its first argument.
                final byte[] encBytes = CryptoUtil.decode(data.length, data);
                // length estimate from whole 38-byte frames of 20 ms each at 8 kHz
                final int duration = ((int) (encBytes.length / 38 * 20 / 1000.0F * 8000.0F) << 1) / 2 / 8;

                final Fragment owner = ringer.owner;

                final FragmentActivity activity = owner.getActivity();

                // Decoding and AudioTrack setup happen off the calling thread; the
                // PlaybackRunnable(activity, data) constructor fixes kind 3.
                new Thread(new PlaybackRunnable(activity, encBytes)).start();

                // The indicator is started on the UI thread at the same time as playback and is
                // not tied to the audio's real progress.
                owner.getActivity().runOnUiThread(new VoicePlayingTask(
                        imageView,
                        duration));
                break;
            }
            default: {
                PlayerCache.loadPlayers((HashSet) first, (List) second, (ResultCallback) third);
                break;
            }
        }
    }

    public DispatchRunnable(final java.lang.Object first, final java.lang.Object second, final java.lang.Object third, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
