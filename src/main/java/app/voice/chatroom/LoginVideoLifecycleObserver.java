/*
 * Ties a login background video to the screen's lifecycle. On each ON_START, Glide fetches the
 * video file from under Config.cdnHostO with downloadOnly and hands it to a VideoLoadCallback for
 * the VideoView. On ON_STOP, playback stops. Other events do nothing.
 */
package app.voice.chatroom;

import android.widget.VideoView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ImageRequestManager;

public final class LoginVideoLifecycleObserver implements LifecycleEventObserver {
    public final RmFirstTimeLoginActivity activity;
    public final VideoView videoView;

    @Override
    public final void onStateChanged(LifecycleOwner arg0, Lifecycle.Event arg1) {
        if (arg1.equals(Lifecycle.Event.ON_START)) {
            // The cast assumes Glide.with returns the app's ImageRequestManager type.
            var imageRequestManager = Glide.with(activity);
            ((ImageRequestManager)imageRequestManager).downloadOnly()
                    .load(Config.cdnHostO + "0room/bkg_stars.mp4")
                    .into(new VideoLoadCallback(videoView));
        } else if (arg1.equals(Lifecycle.Event.ON_STOP)) {
            videoView.stopPlayback();
        }
    }

    public LoginVideoLifecycleObserver(RmFirstTimeLoginActivity activity, VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }
}
