package common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator of a pager: one dot per page, and a drop in the indicator colour that flows from
 * the current page's dot towards the next one while the pager is dragged.
 */
public final class PagerIndicatorWaterView extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drop = new RectF();
    private int pageCount = 0;
    private int position = 0;
    private float offset = 0f;

    public PagerIndicatorWaterView(Context context) {
        this(context, null);
    }

    public PagerIndicatorWaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorColor(Color.WHITE);
    }

    /**
     * The drop takes the colour itself; the other dots show it at a third of its opacity.
     */
    public void setIndicatorColor(int color) {
        dropPaint.setColor(color);
        dotPaint.setColor(color);
        dotPaint.setAlpha(Color.alpha(color) / 3);
        invalidate();
    }

    public void setPageCount(int count) {
        pageCount = Math.max(0, count);
        if (position >= pageCount) {
            position = Math.max(0, pageCount - 1);
            offset = 0f;
        }
        requestLayout();
        invalidate();
    }

    /**
     * positionOffset is the fraction, 0 to 1, of the way from page position to the next page.
     */
    public void updatePosition(float positionOffset, int position) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        final float radius = Math.min(getHeight() / 2f, getResources().getDisplayMetrics().density * 3f);
        final float gap = radius * 4f;
        final float total = gap * (pageCount - 1);
        final float startX = (getWidth() - total) / 2f;
        final float cy = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(startX + gap * i, cy, radius, dotPaint);
        }
        // The drop's front moves ahead in the first half of the drag and its back catches up in
        // the second half, so it stretches between the two dots and settles on the new one.
        final float from = startX + gap * position;
        final float lead = Math.min(1f, offset * 2f);
        final float trail = Math.max(0f, offset * 2f - 1f);
        final boolean hasNext = position + 1 < pageCount;
        final float right = from + (hasNext ? gap * lead : 0f) + radius;
        final float left = from + (hasNext ? gap * trail : 0f) - radius;
        drop.set(left, cy - radius, right, cy + radius);
        canvas.drawRoundRect(drop, radius, radius, dropPaint);
    }
}
