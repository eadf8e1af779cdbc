/*
 * Holds app-wide audio state in static fields: one lazily built SoundPool for short effects and
 * one MediaPlayer for looping background music. playSoundAsync runs playSound on Config.executor;
 * a cached effect plays at once, while a new one is loaded and played by onSoundLoaded through
 * SoundLoadListener. setMusicEnabled saves the music flag and starts the lobby or in-game track,
 * or stops music. playMusic downloads a track on first use and plays the cached file afterwards.
 */
package com.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import animation.CommonUtils;
import animation.DownloadManager;
import app.domino.lobby.HelperUtils;
import com.velbetro.sayhi.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class SoundManager {

    private static SoundPool soundPool;
    /**
     * Maps a raw resource id to the SoundPool sample id that load returned for it.
     */
    private static HashMap<Integer, Integer> soundIds;
    public static boolean musicEnabled = false;
    public static boolean soundEnabled ;
    /**
     * Resource ids in load order, oldest first, used to pick which sample to evict.
     */
    private static ArrayList loadedSounds;
    /**
     * Null until music first plays, and null again after stopMusic releases it.
     */
    public static MediaPlayer musicPlayer;

    static {
        //初始化音效标识变量
        soundEnabled = true;
    }

    /**
     * The flag is written under the key "music" in the "dmo" preferences before playback changes;
     * inGame picks the in-game track.
     */
    public static void setMusicEnabled(Activity a, boolean enabled, boolean inGame) {
        SharedPreferences sp = a.getApplicationContext().getSharedPreferences("dmo", Context.MODE_PRIVATE );
        musicEnabled = enabled;
        sp.edit().putBoolean("music", musicEnabled ).apply();
        if( musicEnabled ) {
			if( inGame ) {
				playInGameMusic( a );
			} else if( musicEnabled ) {
				playMusic( a , HelperUtils.appendAndBuild(new StringBuilder(),Config.cdnHostN,"music/bgm_main.mp3"));
			}
		} else {
			stopMusic();
		}
    }
    /**
     * soundId is a raw resource id, not a SoundPool sample id. A first request only loads the
     * sound, and onSoundLoaded plays it. Errors are printed, not thrown.
     */
    public static void playSound(int soundId, Context context) {
        try {
            if (soundPool == null) {
                SoundPool.Builder spb = new SoundPool.Builder();
                spb.setMaxStreams(3);
                AudioAttributes.Builder aab = new AudioAttributes.Builder();
                aab.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                spb.setAudioAttributes(aab.build());
                soundPool = spb.build();
            }

            if (soundIds == null || loadedSounds == null) {
                soundIds = new HashMap<>();
                loadedSounds = new ArrayList<>();
            }

            if (soundIds.containsKey(soundId)) {
                soundPool.play(soundIds.get(soundId), 1, 1, 1, 0, 1);
            } else {
                // keep at most three sounds loaded, dropping the oldest
                if (loadedSounds.size() > 2) {
                    soundPool.unload(soundIds.get((Integer) loadedSounds.get(0)));
                    // The oldest id is dropped from the pool, the map and the list together, so a
                    // later request for it loads it again.
                    soundIds.remove((Integer) loadedSounds.get(0));
                    loadedSounds.remove(0);
                }
                int id = soundPool.load(context, soundId, 1);
                soundPool.setOnLoadCompleteListener(new SoundLoadListener());
                loadedSounds.add(soundId);
                soundIds.put(soundId, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void playMusic(Activity ctx, String musicUrl) {

        try {
            // music file.
            File  musicFile = new File( Config.showDir,  CommonUtils.md5Hex( musicUrl ) );
            if( !musicFile.exists() ) {
                DownloadManager.download( ctx , musicUrl , new SoundCallback( ctx , musicUrl ) );
            } else {
                if( musicPlayer == null ) {
                    // MediaPlayer.create returns a player that is already prepared, so it can
                    // start at once.
                    musicPlayer = MediaPlayer.create( ctx, Uri.fromFile(musicFile) );
                    musicPlayer.setLooping(true);
                    musicPlayer.setOnPreparedListener(new StartOnPreparedListener(0));
                    musicPlayer.start();
                }else {
                    if (musicPlayer.isPlaying()) {
                        musicPlayer.stop();
                    }
                    // A reused player is reset and prepared asynchronously. Playback then depends
                    // on the prepared listener attached when the player was created.
                    musicPlayer.reset();
                    musicPlayer.setLooping(true);
                    musicPlayer.setDataSource(ctx, Uri.fromFile(musicFile));
                    musicPlayer.prepareAsync();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	public static void stopMusic() {
		if( musicPlayer != null ) {
			if (musicPlayer.isPlaying()) {
				musicPlayer.stop();
			}
			musicPlayer.release();

			// Needs to set null so that new music player will be instantiated for the next toggle music on/off.
			musicPlayer = null;
		}
	}

	public static void playInGameMusic(Activity a) {
		// This is a no-op while music is off.
		if( !musicEnabled ) {
			return;
		}

		playMusic( a , HelperUtils.appendAndBuild(new StringBuilder(),Config.cdnHostN,"music/bgm_in_game.mp3") );
	}

    public static void onSoundLoaded(int sampleId, int status) {
        // SoundPool reports status 0 for a successful load. The sample then plays once at full
        // volume, with no loop and normal rate.
        if (status == 0) {
			soundPool.play(sampleId, 1, 1, 1, 0, 1);
        }
    }
    public static void playSoundAsync(int soundId, Context context) {
        if(!soundEnabled) {
            return;
        }
        // soundEnabled is checked on the caller's thread, while loading and playing run on the
        // executor.
        Config.executor.execute(() -> playSound(soundId, context));
    }
}
