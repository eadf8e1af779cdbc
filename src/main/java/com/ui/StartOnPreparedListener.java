/*
 * Starts SoundManager.musicPlayer, not the player passed in, when a prepare finishes; kind 0 and
 * every other kind take the same action.
 */
package com.ui;

import android.media.MediaPlayer;

public final class StartOnPreparedListener implements MediaPlayer.OnPreparedListener {
	public final int kind;

    public StartOnPreparedListener(int kind) {
        this.kind= kind;
    }

    @Override
	public final void onPrepared(MediaPlayer mp) {
		switch (kind) {
			case 0:
				SoundManager.musicPlayer.start();
				break;
			default:
				SoundManager.musicPlayer.start();
				break;
		}
	}
}
