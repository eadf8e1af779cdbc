package com.dravorio.dominoes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A player's avatar with a ring that runs down while it is that player's turn.
 */
public class CountDownImageView extends AppCompatImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private long duration;
    private long endsAt;

    public CountDownImageView(Context context) {
        this(context, null);
    }

    public CountDownImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFF4CAF50);
        ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /** Starts a countdown of {@code ms} milliseconds; 0 stops it and takes the ring away. */
    public void setCountdown(long ms) {
        duration = ms;
        endsAt = SystemClock.uptimeMillis() + ms;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long left = endsAt - SystemClock.uptimeMillis();
        if (duration <= 0 || left <= 0) {
            return;
        }
        float inset = ringPaint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The ring turns red in the last quarter of the time.
        ringPaint.setColor(left * 4 < duration ? 0xFFE53935 : 0xFF4CAF50);
        canvas.drawArc(ring, -90, 360f * left / duration, false, ringPaint);
        postInvalidateOnAnimation();
    }
}
