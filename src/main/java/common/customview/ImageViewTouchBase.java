package common.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velbetro.sayhi.crop.BitmapHolder;

/**
 * An image view that fits its picture to the view (with the picture's rotation) and then zooms and
 * pans it: scale 1 is the fitted picture, and maxZoom the largest zoom.
 */
public class ImageViewTouchBase extends AppCompatImageView {

    /** Told about a picture that the view lets go of, so that its pixels can be freed. */
    public interface BitmapListener {
        void onBitmap(Bitmap bitmap);
    }

    public float maxZoom = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    private BitmapHolder holder;
    private BitmapListener bitmapListener;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setBitmapListener(BitmapListener listener) {
        bitmapListener = listener;
    }

    /** Shows the holder's picture; with resetZoom the zoom and pan start afresh. */
    public void setBitmapHolder(BitmapHolder newHolder, boolean resetZoom) {
        Bitmap old = holder == null ? null : holder.getBitmap();
        holder = newHolder;
        Bitmap bitmap = newHolder == null ? null : newHolder.getBitmap();
        setImageBitmap(bitmap);
        if (old != null && old != bitmap && bitmapListener != null) {
            bitmapListener.onBitmap(old);
        }
        if (resetZoom) {
            suppMatrix.reset();
        }
        fitBase();
        applyMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitBase();
        applyMatrix();
    }

    private void fitBase() {
        baseMatrix.reset();
        if (holder == null || holder.getBitmap() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = holder.getWidth();
        float h = holder.getHeight();
        float scale = Math.min(Math.min(getWidth() / w, 3f), Math.min(getHeight() / h, 3f));
        baseMatrix.postConcat(holder.getRotateMatrix());
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void zoomTo(float scale) {
        zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /** Zooms to scale around the point (x, y) of the view, kept within 1 and maxZoom. */
    public void zoomToPoint(float scale, float x, float y) {
        scale = Math.max(1f, Math.min(maxZoom, scale));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, x, y);
        center(true, true);
    }

    public void zoomIn() {
        zoomTo(getScale() * 1.25f);
    }

    public void zoomOut() {
        zoomTo(getScale() / 1.25f);
    }

    public void postTranslate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    public void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        center(true, true);
    }

    /**
     * Keeps the picture on screen: along each chosen axis a picture smaller than the view is
     * centred, and a larger one leaves no gap at its edges.
     */
    public void center(boolean horizontal, boolean vertical) {
        if (holder == null || holder.getBitmap() == null) {
            applyMatrix();
            return;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, holder.getBitmap().getWidth(), holder.getBitmap().getHeight());
        m.mapRect(rect);
        float dx = 0, dy = 0;
        if (vertical) {
            if (rect.height() < getHeight()) {
                dy = (getHeight() - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            if (rect.width() < getWidth()) {
                dx = (getWidth() - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
        }
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }
}
