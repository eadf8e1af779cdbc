/*
 * Runs one of five deferred jobs chosen by kind, with ownerref and second as their arguments. Kind
 * 0 encodes recorded audio and broadcasts it as game message 3. Kind 1 passes a Notice to
 * GameRoomManager, and kind 2 opens a player dialog. Kind 3 decodes a voice clip and plays it
 * through a static AudioTrack that a ReleaseOnMarkerListener frees near its end. Any other kind
 * shows coins parked in ListHelper.pendingCoins.
 */
package game.domino;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import app.domino.lobby.GameRoomManager;
import app.domino.lobby.ListHelper;
import app.domino.lobby.PlayerCache;
import app.game.state.Notice;

import animation.CryptoUtil;

import com.melrabex.chatroulette.media.Codec;
import com.ui.GameUtils;
import com.ui.SoundManager;

public final class PlaybackRunnable implements Runnable {
    public final java.lang.Object ownerref;
    public final int kind;

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final DominoGameActivity.DominoGameFragment.RecorderHolder ringer =
                        (DominoGameActivity.DominoGameFragment.RecorderHolder) ownerref;
                final byte[] data = (byte[]) second;
                // The recorded bytes are passed through CryptoUtil.encode and sent to the room as
                // message type 3.
                DominoGameActivity.DominoGameFragment.getGameState(ringer.owner)
                        .broadcastGameMessage(3, CryptoUtil.encode(data));
                break;
            }
            case 1:
                GameRoomManager.handleNotice((GameRoomManager) ownerref, (Notice) second);
                break;
            case 2: {
                PlayerCache.showPlayerDialog((Activity) ownerref, (String) second);
                break;
            }
            case 3: {
                // second must hold the encoded clip and ownerref a Context, as the activity
                // constructor below sets.
                final byte[] data = (byte[]) second;
                final Context ctx = (Context) ownerref;

                try {
                    // PCM size: whole 38-byte frames of 20 ms each at 8 kHz, 16-bit
                    final int duration = (int) (data.length / 38 * 20 / 1000.0F * 8000.0F) << 1;
                    final byte[] decodedBuffer = new byte[duration];
                    // The codec writes into a buffer sized from the frame count, starting at
                    // offset 0.
                    Codec.getInstance(ctx)
                            .decode(data, 0, data.length, decodedBuffer, 0);

                    // In MODE_STATIC the buffer size is the whole clip, and the data must be
                    // written before play().
                    final AudioTrack audioTrack = new AudioTrack(
                            AudioManager.STREAM_MUSIC,
                            8000,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            duration,
                            AudioTrack.MODE_STATIC
                    );
                    audioTrack.write(decodedBuffer, 0, duration);
                    // The marker is counted in samples, so bytes are halved. Example: (3200 >> 1)
                    // * 50 / 51 = 1568, about 98% of the clip, where the listener releases the
                    // track.
                    audioTrack.setNotificationMarkerPosition(((duration >> 1) * 50 / 51));
                    audioTrack.setPlaybackPositionUpdateListener(new ReleaseOnMarkerListener(audioTrack));
                    audioTrack.play();
                } catch (Exception e) {
                    e.printStackTrace();
                    e.printStackTrace();
                }
                break;
            }
            default: {
                final Fragment fragment = (ListHelper) ownerref;
                final Activity ctx = (Activity) second;
                // Nothing happens when nothing positive is parked.
                if (ListHelper.pendingCoins > 0) {
                    // The fragment's view must exist, because the animation is added to its
                    // game_launch_view.
                    GameUtils.showCoinGain(
                            fragment.getActivity(),
                            ListHelper.pendingCoins,
                            ((RelativeLayout) fragment
                                    .getView()
                                    .findViewById(R.id.game_launch_view)));

                    // Reset so the same coins are shown only once.
                    ListHelper.pendingCoins = 0;

                    SoundManager.playSoundAsync(R.raw.score_me, ctx);
                }
                break;
            }
        }
    }

    public PlaybackRunnable(final int kind, final java.lang.Object ownerref, final java.lang.Object second) {
        this.kind = kind;
        this.ownerref = ownerref;
        this.second = second;
    }

    /**
     * Payload whose type depends on kind: byte data for kinds 0 and 3, a Notice for kind 1, a user
     * id for kind 2, or an Activity otherwise.
     */
    public final java.lang.Object second;

    /**
     * Fixes kind 3, so the runnable decodes and plays data with the activity as codec context.
     */
    public PlaybackRunnable(final FragmentActivity activity, final byte[] data) {
        kind = 3;
        second = data;
        ownerref = activity;
    }
}
