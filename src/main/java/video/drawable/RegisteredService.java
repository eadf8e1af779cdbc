package video.drawable;

import android.graphics.Bitmap;
import android.media.SoundPool;
import android.util.SizeF;

import audio.SoundHandle;

import java.util.HashMap;
import java.util.List;

import video.model.Layer;

/**
 * A decoded animation: its size, frame rate and frame count, its layers, the images they draw by
 * key, and its sounds with the SoundPool that holds them (null without sounds).
 */
public final class RegisteredService {
    private final SizeF size;
    private final int fps;
    private final int frames;
    private final List<Layer> layers;
    private final HashMap<String, Bitmap> images;
    private final List<SoundHandle> sounds;
    private SoundPool soundPool;

    public RegisteredService(SizeF size, int fps, int frames, List<Layer> layers,
                             HashMap<String, Bitmap> images, List<SoundHandle> sounds, SoundPool soundPool) {
        this.size = size;
        this.fps = fps;
        this.frames = frames;
        this.layers = layers;
        this.images = images;
        this.sounds = sounds;
        this.soundPool = soundPool;
    }

    public final SizeF getSize() {
        return size;
    }

    public final int getFps() {
        return fps;
    }

    public final int getFrames() {
        return frames;
    }

    public final List<Layer> getLayers() {
        return layers;
    }

    public final HashMap<String, Bitmap> getImages() {
        return images;
    }

    public final List<SoundHandle> getSounds() {
        return sounds;
    }

    public final SoundPool getSoundPool() {
        return soundPool;
    }

    /** Frees the images and the sounds; the item draws nothing afterwards. */
    public final void release() {
        for (Bitmap bitmap : images.values()) {
            bitmap.recycle();
        }
        images.clear();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
