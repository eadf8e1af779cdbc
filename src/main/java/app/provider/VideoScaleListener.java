/*
 * When the player is prepared, turns on looping and scales the VideoView along one axis so the
 * video's aspect ratio covers the view. It then raises the view above its siblings.
 */
package app.provider;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;


public final class VideoScaleListener implements MediaPlayer.OnPreparedListener {

    public final VideoView videoView;

    public VideoScaleListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        final View videoView = this.videoView;
        mediaPlayer.setLooping(true);
        final float videoProportion = (float) mediaPlayer.getVideoWidth()/ mediaPlayer.getVideoHeight();
        final float viewProportion = (float) videoView.getWidth()/ videoView.getHeight();
        // Example: a 1920x1080 video (1.78) in a 1080x1080 view (1.0) gives a scale of 1.78 and
        // widens the view. A 1080x1920 video (0.5625) gives 0.5625, so the height is scaled by
        // about 1.78, growing down from the top edge.
        final float scale = videoProportion /viewProportion;
        if (scale >= 1.0f) {
            videoView.setScaleX(scale);
        } else {
            videoView.setPivotY(0);
            videoView.setScaleY(1/scale);
        }
        videoView.bringToFront();
    }
}
