package com.velbetro.sayhi.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;

import app.voice.chatroom.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at the "image-path" extra to its centred square and returns the cropped file's
 * path under "image-path" with RESULT_OK. With "scale" the square is scaled down to
 * OUTPUT_SIZE. Rotate returns RESULT_ROTATE with the extras and the next "rotation", so the caller
 * starts the crop again on the turned picture.
 */
public final class CropImageActivity extends Activity {
    public static final int RESULT_ROTATE = 19522;
    static final int OUTPUT_SIZE = 512;
    private static final int MAX_DECODE_SIZE = 2048;

    private BitmapHolder holder;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        final String path = getIntent().getStringExtra("image-path");
        final Bitmap source = path == null ? null : decode(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        holder = new BitmapHolder(source, getIntent().getIntExtra("rotation", 0));
        cropped = cropCentreSquare(holder, getIntent().getBooleanExtra("scale", false));
        ((ImageView) findViewById(R.id.crop_preview)).setImageBitmap(cropped);

        findViewById(R.id.crop_save).setOnClickListener(v -> save());
        findViewById(R.id.crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.crop_rotate).setOnClickListener(v -> {
            final Intent again = new Intent();
            again.putExtras(getIntent());
            again.putExtra("rotation", (holder.getRotation() + 90) % 360);
            setResult(RESULT_ROTATE, again);
            finish();
        });
    }

    private void save() {
        final File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final Intent result = new Intent();
        result.putExtra("image-path", out.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    /** Decodes the file, halving the size until its longer side fits MAX_DECODE_SIZE. */
    static Bitmap decode(String path) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest centred square of the rotated picture, scaled to OUTPUT_SIZE when asked. */
    static Bitmap cropCentreSquare(BitmapHolder holder, boolean scale) {
        final Bitmap b = holder.getBitmap();
        final int side = Math.min(b.getWidth(), b.getHeight());
        final int x = (b.getWidth() - side) / 2;
        final int y = (b.getHeight() - side) / 2;
        final Matrix m = new Matrix();
        m.postRotate(holder.getRotation());
        if (scale && side > OUTPUT_SIZE) {
            final float f = (float) OUTPUT_SIZE / side;
            m.postScale(f, f);
        }
        return Bitmap.createBitmap(b, x, y, side, side, m, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (holder != null) {
            holder.recycle();
        }
    }
}
