/*
 * Drawable that shows one frame of a RegisteredService item by delegating drawing to a Renderer
 * built from the item and a RenderConfig. It starts hidden at frame 0 with MATRIX scaling.
 * setFrame and setHidden redraw only when the value changes, while a new scale type takes effect
 * at the next draw. stopAllSounds stops each sound that has an id. release also resets every sound
 * and then releases the item.
 */
package video.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.widget.ImageView;

import app.video.render.Renderer;

import audio.SoundHandle;

import kotlin.jvm.internal.Intrinsics;

public final class VideoDrawable extends Drawable {
  private final RegisteredService videoItem;
  private boolean hidden;
  private int frame;
  private ImageView.ScaleType scaleType;
  private final RenderConfig config;
  private final Renderer renderer;

  public VideoDrawable(RegisteredService videoItem) {
    // A default RenderConfig is used when none is supplied.
    this(videoItem, new RenderConfig());
  }

  public VideoDrawable(RegisteredService videoItem, RenderConfig config) {
    super();
    Intrinsics.checkNotNull(videoItem, "videoItem");
    this.videoItem = videoItem;
    this.config = config;
    // Starting hidden means nothing is drawn until setHidden(false).
    this.hidden = true;
    this.scaleType = ImageView.ScaleType.MATRIX;
    renderer = new Renderer(videoItem, config);
  }

  public final RenderConfig getConfig() {
    return config;
  }

  public final RegisteredService getVideoItem() {
    return videoItem;
  }

  public final void setFrame(int value) {
    if (frame != value) {
      frame = value;
      // Invalidation is skipped for an unchanged frame to avoid useless redraws.
      invalidateSelf();
    }
  }

  public final void setHidden(boolean value) {
    if (hidden != value) {
      hidden = value;
      invalidateSelf();
    }
  }

  public final void setScaleType(ImageView.ScaleType type) {
    scaleType = type;
  }

  public final void stopAllSounds() {
    // Sounds with a null id are skipped, and nothing is stopped when the item has no SoundPool.
    for (SoundHandle sound : videoItem.getSounds()) {
      Number soundId = sound.getSoundId();
      if (soundId != null) {
        int id = soundId.intValue();
        SharedState.INSTANCE.getClass();
        SoundPool pool = videoItem.getSoundPool();
        if (pool != null) {
          pool.stop(id);
        }
      }
    }
  }
  public final void release() {
    for (SoundHandle sound : videoItem.getSounds()) {
      Number soundId = sound.getSoundId();
      if (soundId != null) {
        int id = soundId.intValue();
        SharedState.INSTANCE.getClass();
        SoundPool pool = videoItem.getSoundPool();
        if (pool != null) {
          pool.stop(id);
        }
      }
      // Every sound is reset, even one without an id, before the item itself is released.
      sound.reset(null);
    }
    videoItem.release();
  }

  /**
   * Alpha and colour filters are ignored; drawing depends only on the renderer.
   */
  @Override
  public void setAlpha(int i) { }

  @Override
  public void setColorFilter(ColorFilter colorFilter) { }

  public void draw(Canvas canvas) {
    if (hidden) {
      return;
    }
    // A null canvas is skipped, so draw can be called before a canvas exists.
    if (canvas != null) {
      renderer.render(canvas, frame, scaleType);
    }
  }

  public int getOpacity() {
    return -2;
  }
}
