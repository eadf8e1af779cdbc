/*
 * Drawable that paints a bitmap through a clamped BitmapShader inside a rounded rectangle that
 * fills its bounds. Its intrinsic width and height are both the bitmap's shorter side. Because
 * cornerRadius is 1, the radius used is half that size, so at intrinsic size the result is a
 * circle. The shader is not scaled: the bitmap is drawn at its own pixel size from the top-left
 * corner, and bounds larger than the bitmap repeat its edge pixels.
 */
package app.chatroom.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import animation.AppUtils;

public final class CircleDrawable extends Drawable {

    private final Paint paint;
    private final RectF bounds = new RectF();
    private final int size;
    // 1 means "fully round": the radius becomes half the size
    private final float cornerRadius = 1;

    public CircleDrawable(Context context, Bitmap bitmap) {
        int minDimension = Math.min(bitmap.getWidth(), bitmap.getHeight());

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        paint.setFilterBitmap(true);

        size = minDimension ;
        AppUtils.isRtlLayout(context);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        if (cornerRadius == 1.0f) {
            // Example: a 120x80 bitmap gives size 80 and radius 40, a full circle in 80x80 bounds;
            // size >> 1 rounds down, so 81 also gives 40.
            canvas.drawRoundRect(bounds, size >> 1, size >> 1, paint);
        }else{
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }


    }

    @Override
    protected final void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        // Only width and height are kept; the rectangle always starts at 0,0.
        this.bounds.set(0, 0, bounds.width(), bounds.height());
    }

    @Override
    public final int getIntrinsicWidth() {
        return size;
    }

    @Override
    public final int getIntrinsicHeight() {
        return size;
    }

    @Override
    public final int getOpacity() {
        // Translucent because the corners outside the rounded shape stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
