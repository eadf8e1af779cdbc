package chatroom.list;

import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chatroom.callback.VideoScaleListener;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Plays the level-up video once Glide has it as a local file, looping and scaled to fill the
 * view. When the file is taken back, playback stops.
 */
public final class VideoReadyCallback extends CustomTarget<File> {
	public final VideoView videoView;

	public VideoReadyCallback(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
		videoView.setOnPreparedListener(new VideoScaleListener(videoView, 0));
		videoView.setVideoPath(resource.getPath());
		videoView.start();
	}

	@Override
	public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
		videoView.stopPlayback();
	}
}
