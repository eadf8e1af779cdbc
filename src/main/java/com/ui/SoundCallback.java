/*
 * Reacts to the end of a music download. On result code 2 it removes the URL's entry from
 * DownloadManager.tasks and, if music is still enabled, plays the looping file saved under
 * Config.showDir, named by the MD5 hex of the URL. It either creates SoundManager.musicPlayer or
 * resets the existing player and prepares it asynchronously.
 */
package com.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import animation.CommonUtils;

import animation.DownloadManager;

import com.velbetro.sayhi.Config;

import callback.ResultCallback;

import java.io.File;

public final class SoundCallback implements ResultCallback{
    public final String audioName;
    public final Activity activity;

    @Override
    public final void onResult(int rv, Object args) {

        final String url = audioName;
        final Activity activity = this.activity;
        if (rv == 2) {
            try {
                DownloadManager.tasks.remove(url);
                // Music turned off while the file was downloading stays off.
                if (!SoundManager.musicEnabled) {
                    return;
                }
                if (SoundManager.musicPlayer==null) {
                    // MediaPlayer.create returns a player that is already prepared, so start can
                    // follow directly.
                    SoundManager.musicPlayer = MediaPlayer.create(activity, Uri.fromFile(new File(Config.showDir, CommonUtils.md5Hex(url))));
                    SoundManager.musicPlayer.setLooping(true);
                    SoundManager.musicPlayer.setOnPreparedListener(new StartOnPreparedListener(1));
                    SoundManager.musicPlayer.start();
                } else {
                    if (SoundManager.musicPlayer.isPlaying()) {
                        SoundManager.musicPlayer.stop();
                    }
                    // reset returns the player to the idle state so that a new data source can be
                    // set; playback begins only after prepareAsync completes, not in this method.
                    SoundManager.musicPlayer.reset();
                    SoundManager.musicPlayer.setLooping(true);
                    SoundManager.musicPlayer.setDataSource(Config.showDir + CommonUtils.md5Hex(url));
                    SoundManager.musicPlayer.prepareAsync();

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public SoundCallback(Activity a, String url) {
        audioName = url;
        activity = a;
    }
}
