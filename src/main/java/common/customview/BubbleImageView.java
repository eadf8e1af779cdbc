/*
 * An ImageView that draws its bitmap clipped to a speech-bubble shape: a rounded rectangle with a
 * small triangular tail on the left or right. onDraw builds a BitmapShader lazily from
 * prepareBubbleBitmap, which also fills drawMatrix and bubblePath with a centre-crop fit for the
 * current size. Every change of image, state or shape mode clears the shader, so the next draw
 * rebuilds the shader, the matrix and the path together. When no bitmap is available, drawing
 * falls back to the plain ImageView.
 */
package common.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.LruCache;
import androidx.core.view.ViewCompat;

import app.voice.chatroom.R;

import com.velbetro.sayhi.TrackingInstant;

import util.BitUtil;

import animation.CommonUtils;

public class BubbleImageView extends AppCompatImageView {
    /**
     * Selects the tail side together with the layout direction; setShapeMode ignores 0, so the
     * value never becomes 0.
     */
    private int shapeMode = 1;

    /**
     * Multiplying by LTGRAY scales each channel to about 80% of its value, which darkens the image
     * while it is pressed.
     */
    private final LightingColorFilter highlightFilter = new LightingColorFilter(Color.LTGRAY, 0x01);

    private final Path bubblePath = new Path();
    private final RectF bubbleRect = new RectF();
    private int tailWidth;
    private int tailHeight;


    protected final Paint paint;

    protected BitmapShader shader;
    protected final Matrix drawMatrix = new Matrix();

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.tailWidth = CommonUtils.dpToPx(7, context);
        this.tailHeight = tailWidth;
        // This overwrites the value set on the line above, so the tail is 7dp deep and its tip
        // sits 20dp + 7dp below the top.
        this.tailHeight = CommonUtils.dpToPx(20, context);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    private Bitmap prepareBubbleBitmap() {
        final Bitmap bm;
        int bw;
        int bh;
        // Without a drawable, a shared placeholder bitmap is used so that the bubble still has
        // something to show.
        if (getDrawable() == null) {
            // The placeholder is cached in the shared bitmap cache, keyed by its resource id as a
            // string.
            final String key = String.valueOf(R.drawable.zimg_photo);
            final LruCache<String, Bitmap> cache = TrackingInstant.bitmapCache;
            Bitmap loaded = cache.get(key);
            if (loaded == null) {
                loaded = (Bitmap) BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.zimg_photo
                );
                if (loaded != null) {
                    // Checked again before put, so an entry stored in the meantime is kept rather
                    // than replaced.
                    if (cache.get(key) == null) {
                        cache.put(key, loaded);
                    }
                }
            }
            bm = loaded;
        } else {
            // getCurrent() picks the state-dependent frame, which is why drawableStateChanged
            // drops the shader.
            final Drawable d2 = getDrawable().getCurrent();
            if (d2 != null && d2 instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) d2).getBitmap();
            } else {
                bm = null;
            }
        }
        if (bm != null) {
            bw = bm.getWidth();
            bh = bm.getHeight();
            if (bw > 0 && bh > 0) {
                int width = getWidth() - 0;
                int height = getHeight() - 0;
                float scale;
                int dx = 0;
                int dy = 0;
                // center-crop the bitmap into the view
                if ((float) bw * height > (float) width * bh) {
                    scale = (float) height / (float) bh;
                    dx = Math.round(((float) (width / scale) - bw) * 0.5f);
                } else {
                    scale = (float) width / (float) bw;
                    dy = Math.round(((float) (height / scale) - bh) * 0.5f);
                }

                drawMatrix.setScale(scale, scale);
                // preTranslate applies the shift in bitmap space before scaling, so dx and dy are
                // in bitmap pixels.
                drawMatrix.preTranslate(dx, dy);
                drawMatrix.postTranslate(0, 0);

                bubblePath.reset();

                // The path is built in bitmap coordinates and mapped through drawMatrix; startX =
                // -dx is the left edge of the visible part, and bw + 2dx is its width.
                final float startX = -dx;
                final float startY = -dy;
                float left = startX + tailWidth / scale;
                final float right = left + (bw + dx * 2f) - tailWidth / scale;
                float top = startY;
                final float bottom = startY + (bh + dy * 2f);
                // The tail sizes are divided by scale so that, once the matrix is applied, they
                // come out in screen pixels at every zoom level.
                final float tailTip = startY + tailHeight / scale + tailWidth / scale;
                // The tail triangle only touches the rectangle's edge, so even-odd filling leaves
                // both filled; an overlap would be drawn as a hole.
                bubblePath.setFillType(Path.FillType.EVEN_ODD);


                // tail on the left side
                if ((BitUtil.matches(1,shapeMode) && ViewCompat.getLayoutDirection(this) == 0)
                        || ((BitUtil.matches(2,shapeMode) && ViewCompat.getLayoutDirection(this) == 1))) {
                    bubbleRect.set(left, top, right, bottom);
                    // The corner radius is bw / 16 in bitmap pixels, e.g. 12 for a 200px-wide
                    // bitmap, and it is scaled on screen along with the image.
                    final int radius = (bw >> 4);
                    bubblePath.addRoundRect(bubbleRect, radius, radius, Path.Direction.CW);
                    bubblePath.moveTo(startX, tailTip);
                    bubblePath.lineTo(left, tailTip - tailWidth / scale);
                    bubblePath.lineTo(left, tailTip + tailWidth / scale);
                    bubblePath.lineTo(startX, tailTip);
                } else {
                    // The right-tail shape starts at the visible left edge and ends tailWidth /
                    // scale short of the right edge, where the triangle points outward.
                    left = startX;
                    top = startY;
                    final float tailBase = startX + (bw + dx * 2f);
                    final float t = tailBase - tailWidth / scale;
                    bubbleRect.set(left, top, t, bottom);
                    final int radius = (bw >> 4);
                    bubblePath.addRoundRect(bubbleRect, radius, radius, Path.Direction.CW);
                    bubblePath.moveTo(tailBase, tailTip);
                    bubblePath.lineTo(t, tailTip - tailWidth / scale);
                    bubblePath.lineTo(t, tailTip + tailWidth / scale);
                    bubblePath.lineTo(tailBase, tailTip);
                }
                return bm;
            }
        }
        // A missing or empty bitmap leaves an empty path, and the null return keeps onDraw on the
        // fallback.
        bubblePath.reset();
        return null;
    }

    public final void setShapeMode(final int mode) {
        if (0 != mode) {
            shapeMode = mode;
            // Clearing the shader is what forces the next onDraw to rebuild the path for the new
            // tail side.
            shader = null;
            if (paint != null) {
                paint.setShader(null);
            }
            invalidate();
        }
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        shader = null;
        if (paint != null) {
            paint.setShader(null);
        }
        invalidate();
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        // The shader is built only once per image, state or shape change; prepareBubbleBitmap also
        // refreshes drawMatrix and bubblePath on that pass.
        if (shader == null) {
            final Bitmap tile = prepareBubbleBitmap();
            if (tile != null && tile.getWidth() > 0 && tile.getHeight() > 0) {
                shader = new BitmapShader(tile, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader((Shader) shader);
            }
        }
        boolean drawn = false;
        if (shader != null
                && getWidth() > 0
                && getHeight() > 0) {
            canvas.save();
            canvas.concat(drawMatrix);
            boolean enabled = false;
            boolean pressed = false;
            for (int attr : getDrawableState()) {
                if (attr == android.R.attr.state_enabled) {
                    enabled = true;
                } else if (attr == android.R.attr.state_pressed) {
                    pressed = true;
                }
            }
            // Alpha is reset on each draw because the paint is reused and the disabled branch
            // lowers it.
            paint.setAlpha(255);
            if (enabled && pressed) {
                paint.setColorFilter(highlightFilter);
            } else if (!enabled) {
                paint.setColorFilter(null);
                // Disabled drawing uses alpha 100 out of 255, about 39% opacity.
                paint.setAlpha(100);
            } else {
                paint.setColorFilter(null);
            }
            canvas.drawPath(bubblePath, paint);
            canvas.restore();
            drawn = true;
        }
        // Without a shader or with a zero size, the view draws as a normal ImageView.
        if (!drawn) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected final void onSizeChanged(final int width, final int height, final int w0, final int h0) {
        super.onSizeChanged(width, height, w0, h0);
        // The shader's bitmap stays valid across a resize, so only the matrix and path are
        // refitted to the new width and height.
        if (shader != null) {
            prepareBubbleBitmap();
        }
    }

    @Override
    public final void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        // Each setter drops the shader so that the next draw samples the new image instead of the
        // previous bitmap.
        shader = null;
        if (paint != null) {
            paint.setShader(null);
        }
    }

    @Override
    public final void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        shader = null;
        if (paint != null) {
            paint.setShader(null);
        }
    }

    @Override
    public final void setImageResource(final int res) {
        super.setImageResource(res);
        shader = null;
        if (paint != null) {
            paint.setShader(null);
        }
    }
}
