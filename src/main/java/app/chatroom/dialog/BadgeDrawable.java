/*
 * Draws a count badge as a filled rounded rectangle with the number centered on it. When the count
 * is unknown or large, it draws a small empty dot instead. create() is the only way to build one
 * and returns null for a zero count. The constructor fixes the text, size and corner radius once.
 * draw() then paints into whatever bounds the host sets, and the intrinsic size is only the host's
 * sizing hint.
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

import app.voice.chatroom.RmChatRoomListActivity;

import theme.ThemeColors;
import animation.CommonUtils;

public final class BadgeDrawable extends Drawable {
    private final Context context;
    private final int radius;

    private Paint textPaint;
    private Paint backgroundPaint;
    private String text;
    private int width, height;

    private BadgeDrawable(RmChatRoomListActivity c, int count) {
        this.context = c;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ThemeColors.getBadgeTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(ThemeColors.getBadgeColor());

        // A count of -1 or above 50 gives a 12dp square with a 6dp radius, which is a circle, and
        // no text. So 51 shows a dot while 50 shows "50".
        if (count == -1 || count > 50) {
            this.text = "";
            this.width = this.height = CommonUtils.dpToPx(12, c);
            this.radius = CommonUtils.dpToPx(6, c);
        } else {
            this.text = String.valueOf(count);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, c.getResources().getDisplayMetrics()));
            // Width is the text width rounded to the nearest pixel plus 13dp of padding. For text
            // 24px wide at density 2, that is 24 + 26 = 50px.
            this.width = (int) (0.5 + textPaint.measureText(this.text, 0, this.text.length())) + CommonUtils.dpToPx(13, c);
            // Height is the font's recommended line spacing plus 6dp.
            this.height = textPaint.getFontMetricsInt(null) + CommonUtils.dpToPx(6, c);
            this.radius = CommonUtils.dpToPx(10, c);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bgRect = this.getBounds();
        canvas.drawRoundRect(new RectF(bgRect), radius, radius, backgroundPaint);
        // The dot case has empty text, so only the background is painted. drawText takes a
        // baseline y, so the 5dp shift moves the text down from the center line.
        if (text.length() > 0)
            canvas.drawText(text, 0, text.length(), bgRect.centerX(), bgRect.centerY() + CommonUtils.dpToPx(5, context), textPaint);
    }

    public static BadgeDrawable create(int count, RmChatRoomListActivity c) {
        // A zero count yields no badge, so callers must handle null.
        return (count == 0) ? null : new BadgeDrawable(c, count);
    }

    @Override
    public final int getIntrinsicHeight() {
        return height;
    }

    @Override
    public final int getIntrinsicWidth() {
        return width;
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha and the color filter reach only the text paint, and the background paint keeps its
        // own.
        textPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        textPaint.setColorFilter(filter);
    }
}
