/*
 * Hands each finished SoundPool load, with its sample id and status, to
 * SoundManager.onSoundLoaded.
 */
package com.ui;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    //音效加载完成后交给 SoundManager 播放
    @Override
    public final void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        SoundManager.onSoundLoaded(soundId, status);
    }
}
