package com.velbetro.sayhi.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation (in degrees, 0 to 359) it is shown at; the image views size and
 * place it through getWidth, getHeight and getRotateMatrix.
 */
public final class BitmapHolder {
    private Bitmap bitmap;
    private int rotation;

    public BitmapHolder(Bitmap bitmap) {
        this(bitmap, 0);
    }

    public BitmapHolder(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Rotates about the bitmap's centre, then moves the result back into positive coordinates.
     */
    public Matrix getRotateMatrix() {
        final Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            final int cx = bitmap.getWidth() / 2;
            final int cy = bitmap.getHeight() / 2;
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }

    /** True when the rotation swaps width and height (90 or 270 degrees). */
    public boolean isOrientationChanged() {
        return (rotation / 90) % 2 != 0;
    }

    public int getHeight() {
        if (bitmap == null) return 0;
        return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getWidth() {
        if (bitmap == null) return 0;
        return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
