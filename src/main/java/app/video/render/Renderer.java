/*
 * render first calls the base draw with the frame and scale type. It then builds the frame's layer
 * list, draws the layers in list order so later ones paint over earlier ones, and hands the list
 * to recycleLayers. One Paint and one Matrix serve every layer, and the matrix is reset before
 * each.
 */
package app.video.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import java.util.ArrayList;

import app.scale.ScaleCalculator;

import video.drawable.RegisteredService;
import video.drawable.RenderConfig;
import video.model.LayerKeyframe;

/**
 * Draws one frame of an animation: each visible layer's image fills its box, placed by the
 * keyframe's transform, at the keyframe's opacity, with the whole composition fitted into the
 * canvas by the scale type. Mask layers (".matte") are not drawn themselves.
 */
public final class Renderer extends LayerRenderer {
    private final RenderConfig config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public Renderer(RegisteredService videoItem, RenderConfig config) {
        super(videoItem);
        this.config = config;
    }

    public final void render(Canvas canvas, int frame, ImageView.ScaleType scaleType) {
        draw(canvas, frame, scaleType);
        final ArrayList<LayerItem> items = buildLayers(frame);
        for (LayerItem item : items) {
            drawLayer(canvas, item);
        }
        recycleLayers(items);
    }

    private void drawLayer(Canvas canvas, LayerItem item) {
        final String key = item.getRefId();
        if (key.endsWith(".matte") || config.isHidden(key)) {
            return;
        }
        // An image that config supplies for the key takes precedence over the composition's own
        // image.
        Bitmap bitmap = config.getImage(key);
        if (bitmap == null) {
            bitmap = getComposition().getImages().get(key);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final LayerKeyframe keyframe = item.getKeyframe();
        final RectF layout = keyframe.getLayout();
        final ScaleCalculator fit = getRenderer();
        // Post operations apply last and pre operations first, so a bitmap point is scaled to the
        // layout size, moved to the layout corner, transformed by the keyframe, then fitted. For
        // example, a 100x50 bitmap in a 200x100 box at (10,20) maps its corner (100,50) to
        // (210,120) before the transform.
        matrix.reset();
        matrix.postScale(fit.getScaleX(), fit.getScaleY());
        matrix.postTranslate(fit.getOffsetX(), fit.getOffsetY());
        matrix.preConcat(keyframe.getTransform());
        matrix.preTranslate(layout.left, layout.top);
        matrix.preScale(layout.width() / bitmap.getWidth(), layout.height() / bitmap.getHeight());
        // Alpha is clamped to 0..1, so 0.5 gives 128 and 1.3 gives 255.
        paint.setAlpha((int) Math.round(Math.min(1.0, Math.max(0.0, keyframe.getAlpha())) * 255));
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
