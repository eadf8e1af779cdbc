package app.chatroom.callback;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

/**
 * Scales a [VideoView] on prepare so the looping video fills it while
 * keeping the video's aspect ratio.
 */
public final class VideoScaleListener implements MediaPlayer.OnPreparedListener {

    private final int mode;
    private final VideoView videoView;

    /**
     * mode is stored, but every value runs the same scaling below, so any int behaves like 0.
     */
    public VideoScaleListener(VideoView v, int mode) {
        this.mode = mode;
        this.videoView = v;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        switch (mode) {
            case 0:
                final View v = videoView;
                // Loop playback
                mp.setLooping(true);

                // Float division never throws. A zero video height, or a view not yet laid out
                // (width or height 0), gives Infinity or NaN, and that value goes straight into
                // the scale.
                final float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                // Example: a 16:9 video (1.78) in a square view (1.0) gives scaleX 1.78. A 9:16
                // video (0.56) in the same view gives scaleY 1.78, grown downward from the top
                // edge.
                final float screenProportion = (float) v.getWidth() / (float) v.getHeight();

                // Compare aspect ratios to determine which dimension is undersized.
                // Scale the view along the axis that falls short of the container.
                if (videoProportion / screenProportion >= 1) {
                    // Video wider than container — scale horizontally
                    v.setScaleX(videoProportion / screenProportion);

                } else {
                    // Video taller than container — scale vertically, anchored to the top
                    v.setPivotY(0);
                    v.setScaleY(screenProportion / videoProportion);

                }
                return;
            default:
                // Same steps as case 0.
                final View v_1 = videoView;
                // Loop playback
                mp.setLooping(true);

                final float videoProportion_1 = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                final float screenProportion_1 = (float) v_1.getWidth() / (float) v_1.getHeight();

                // Compare aspect ratios to determine which dimension is undersized.
                // Scale the view along the axis that falls short of the container.
                if (videoProportion_1 / screenProportion_1 >= 1) {
                    // Video wider than container — scale horizontally
                    v_1.setScaleX(videoProportion_1 / screenProportion_1);

                } else {
                    // Video taller than container — scale vertically, anchored to the top
                    v_1.setPivotY(0);
                    v_1.setScaleY(screenProportion_1 / videoProportion_1);

                }
                return;
        }
    }
}
