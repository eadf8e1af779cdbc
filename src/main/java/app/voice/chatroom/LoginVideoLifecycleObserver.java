package app.voice.chatroom;

import android.widget.VideoView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ImageRequestManager;

/**
 * Starts the background video through Glide when the owner starts, and stops playback when it
 * stops.
 */
public final class LoginVideoLifecycleObserver implements androidx.lifecycle.k_2 {
    public final RmFirstTimeLoginActivity activity;
    public final VideoView videoView;

    @Override
    public final void b(LifecycleOwner arg0, Lifecycle.Event arg1) {
        if (arg1.equals(Lifecycle.Event.ON_START)) {
            var imageRequestManager = Glide.with(activity);
            ((ImageRequestManager)imageRequestManager).l()
                    .r0(Config.cdnHost + "0room/bkg_stars.mp4")
                    .k0(new RmFirstTimeLoginActivity.VideoLoadCallback(videoView));
        } else if (arg1.equals(Lifecycle.Event.ON_STOP)) {
            videoView.stopPlayback();
        }
    }

    public LoginVideoLifecycleObserver(RmFirstTimeLoginActivity activity, VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }
}
