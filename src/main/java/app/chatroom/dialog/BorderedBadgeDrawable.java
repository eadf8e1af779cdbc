/*
 * Draws a rounded badge with a one-dp border and an optional count, sized from the count given to
 * the static factory. The constructor fixes the text, intrinsic size and corner radius once. draw
 * then paints the border rectangle, the inset fill rectangle and the text inside whatever bounds
 * the host assigns.
 */
package app.chatroom.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import animation.CommonUtils;
import theme.BadgeTheme;

public final class BorderedBadgeDrawable extends Drawable {

    private final RectF bounds;
    private final Context context;
    private final int borderColor;
    private final int fillColor;
    private final int inset;
    private final int radius;

    private Paint bgPaint;
    private String text;
    private Paint textPaint;
    private int width, height;

    public static BorderedBadgeDrawable create(int count, Context context) {
        // A count of 0 yields null, so callers must handle a missing badge.
        if (count == 0) return null;
        return new BorderedBadgeDrawable(context, count);
    }

    private BorderedBadgeDrawable(Context context, int count) {
        this.context = context;
        this.bounds = new RectF();
        this.inset = CommonUtils.dpToPx(1, context);
        this.borderColor = BadgeTheme.borderColor();
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(BadgeTheme.textColor());
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.fillColor = BadgeTheme.fillColor();
        // -1 or any count above 50 becomes a text-less 12dp dot whose 6dp radius makes it a
        // circle; other values, negatives included, are drawn as their digits.
        if (count == -1 || count > 50) {
            text = "";
            width = CommonUtils.dpToPx(12, context);
            height = width;
            radius = CommonUtils.dpToPx(6, context);
        } else {
            text = String.valueOf(count);
            final float scaledTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, this.context.getResources().getDisplayMetrics());
            this.textPaint.setTextSize(scaledTextSize);
            // Width is the text's measured width rounded to the nearest pixel plus 13dp of
            // padding, and height is the font's line spacing plus 6dp; for count 7 the width is
            // 13dp plus the width of "7".
            final int max = (int) (textPaint.measureText(text, 0, text.length()) + 0.5);
            width = CommonUtils.dpToPx(13, context) + max;
            final int fontMetricsInt = textPaint.getFontMetricsInt(null);
            height = CommonUtils.dpToPx(6, context) + fontMetricsInt;
            radius = CommonUtils.dpToPx(10, context);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final RectF b = this.bounds;
        bgPaint.setColor(borderColor);
        b.set(bounds);
        // The border colour fills the whole bounds first; the fill colour is then drawn inset by
        // one dp on every side, leaving a one-dp ring of border visible.
        canvas.drawRoundRect(b, radius, radius, bgPaint);
        bgPaint.setColor(fillColor);
        b.set(bounds.left + inset, bounds.top + inset,
                bounds.right - inset, bounds.bottom - inset);
        canvas.drawRoundRect(b, radius, radius, bgPaint);
        if (text.length() > 0) {
            // drawText places text by its baseline, so the baseline sits 5dp below the vertical
            // centre to make the digits look roughly centred.
            canvas.drawText(text, 0, text.length(),
                    bounds.centerX(),
                    bounds.centerY() + CommonUtils.dpToPx(5, context),
                    textPaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        textPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }
}
