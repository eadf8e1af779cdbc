/*
 * Draws one domino tile from a sprite sheet, moving and rotating it from an earlier layout to a
 * target layout. setup picks the sprite cell from the target tile's row and col and precomputes
 * the start and end rects. draw is called each frame with the current time, eases between them,
 * and returns true while motion remains. animateTo chains a new move from the current target, and
 * disabling draws an extra overlay cell on top.
 */
package app.game.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Tile animator that interpolates between source and target tile layouts
 * over a configurable duration using AccelerateDecelerateInterpolator.
 */
public final class TileAnimator {
    /**
     * Shared by every instance, so the rect built during one draw call is overwritten by the next.
     */
    private static final Rect scratchRect = new Rect();
    private static final AccelerateDecelerateInterpolator interpolator
            = new AccelerateDecelerateInterpolator();
    /**
     * A negative value means no animation is running, so draw shows the target directly.
     */
    private long startTime = -1;
    private TileLayout fromTile = null;
    private TileLayout toTile = null;
    private final Rect fromRect = new Rect();
    private final Rect toRect = new Rect();
    /**
     * A 60x120 sheet region drawn over the tile while disabled.
     */
    private final Rect overlayRect = new Rect();
    private int duration = 300;
    private final Rect currentRect = new Rect();
    private boolean disabled = false;
    public DominoTile board;

    public TileAnimator(DominoTile p) {
        super();
        this.board = p;
        overlayRect.set(0, 560, 60, 680);
    }

    /**
     * Always draws the sprite cell chosen in setup. Rotation is about the rect centre, and
     * save/restore keeps it from affecting later drawing on the canvas.
     */
    private void drawRotated(Canvas canvas, Bitmap tileSheet, Paint paint, Rect rect, int rotation) {
        if (rotation == 0) {
            canvas.drawBitmap(tileSheet, fromRect, rect, paint);
            if (disabled) {
                canvas.drawBitmap(tileSheet, overlayRect, rect, paint);
            }
        } else {
            canvas.save();
            canvas.rotate(rotation, rect.centerX(), rect.centerY());
            canvas.drawBitmap(tileSheet, fromRect, rect, paint);
            if (disabled) {
                canvas.drawBitmap(tileSheet, overlayRect, rect, paint);
            }
            canvas.restore();
        }
    }

    /**
     * "to" must be non-null. A null "from" makes draw show only the target.
     */
    public final void setup(TileLayout from, TileLayout to, long nowTime, int animDuration) {
        this.fromTile = from;
        this.toTile = to;
        this.startTime = nowTime;
        this.duration = animDuration;

        DominoTile toBoard = this.toTile.board;
        int spriteIndex;
        // Cells are grouped by the larger value from 6 down, with k + 1 cells per group. Row 6,
        // col 6 gives index 0; row 5, col 3 gives offset 7 and index 9; row 0, col 0 gives 27. Any
        // negative row or col uses cell 29.
        if (toBoard.row >= 0 && toBoard.col >= 0) {
            int d = Math.max(toBoard.row, toBoard.col);
            int d2 = Math.min(this.toTile.board.row, this.toTile.board.col);
            // Sprites are grouped by the larger value, from 6 down
            int offset = 0;
            for (int k = 6; k > d; k--) {
                offset += k + 1;
            }
            spriteIndex = d - d2 + offset;
        } else {
            spriteIndex = 29;
        }

        // The sheet has 7 columns of cells spaced 80x140 apart, each 60x120, so index 9 starts at
        // (160, 140).
        int sx = (spriteIndex % 7) * 80;
        int sy = (spriteIndex / 7) * 140;
        fromRect.set(sx, sy, sx + 60, sy + 120);

        if (this.fromTile != null) {
            // Landscape bounds are turned into a portrait rect with the same centre, since
            // rotation is applied at draw time. Bounds 120x60 centred at (100, 50) become (70,
            // -10, 130, 110).
            if (this.fromTile.bounds.width() > this.fromTile.bounds.height()) {
                int halfW = this.fromTile.bounds.width() / 2;
                int halfH = this.fromTile.bounds.height() / 2;
                int cx = this.fromTile.bounds.centerX();
                int cy = this.fromTile.bounds.centerY();
                currentRect.set(cx - halfH, cy - halfW, cx + halfH, cy + halfW);
            } else {
                currentRect.set(this.fromTile.bounds);
            }
        }

        if (this.toTile.bounds.width() > this.toTile.bounds.height()) {
            int halfW = this.toTile.bounds.width() / 2;
            int halfH = this.toTile.bounds.height() / 2;
            int cx = this.toTile.bounds.centerX();
            int cy = this.toTile.bounds.centerY();
            toRect.set(cx - halfH, cy - halfW, cx + halfH, cy + halfW);
        } else {
            toRect.set(this.toTile.bounds);
        }
    }

    public final boolean draw(Canvas canvas, Bitmap tileSheet, Paint paint, long nowTime) {
        // This also catches a zero duration, so the division below never divides by zero.
        if (this.startTime < 0 || nowTime >= this.startTime + this.duration
                || this.fromTile == null) {
            drawRotated(canvas, tileSheet, paint, toRect, 0 + toTile.rotation);
            return false;
        }

        // Before the start time, the tile is held at its starting rect and angle.
        if (nowTime < this.startTime) {
            int angle = 0 + fromTile.rotation;
            drawRotated(canvas, tileSheet, paint, currentRect, angle);
            return true;
        }

        long elapsed = nowTime - this.startTime;
        float progress = elapsed / (float) this.duration;

        float interpProgress = interpolator.getInterpolation(progress);

        int fromAngle = 0 + this.fromTile.rotation;
        int toAngle = 0 + this.toTile.rotation;
        // Angle and edges are eased linearly between start and end, so 0 to 90 degrees at eased
        // progress 0.5 gives 45.
        int angle = Math.round((toAngle - fromAngle) * interpProgress + fromAngle);

        int left = Math.round(currentRect.left + (toRect.left - currentRect.left) * interpProgress);
        int top = Math.round(currentRect.top + (toRect.top - currentRect.top) * interpProgress);
        int right = Math.round(currentRect.right + (toRect.right - currentRect.right) * interpProgress);
        int bottom = Math.round(currentRect.bottom + (toRect.bottom - currentRect.bottom) * interpProgress);

        Rect r = scratchRect;
        r.set(left, top, right, bottom);
        drawRotated(canvas, tileSheet, paint, r, angle);
        return true;
    }

    /**
     * Starts from the current target layout with the fixed 300 ms duration; before any setup, that
     * start is null and the tile jumps straight to the target.
     */
    public final void animateTo(TileLayout target, long nowTime) {
        setup(this.toTile, target, nowTime, 300);
    }

    public final void animateToWithDuration(TileLayout target, long nowTime, int dur) {
        setup(this.toTile, target, nowTime, dur);
    }

    public final void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }

    public final boolean isEnabled() {
        return !this.disabled;
    }

    /**
     * Returns the layout's own Rect object, unrotated, so changes to it alter the layout.
     */
    public final Rect getTargetRect() {
        return toTile.bounds;
    }
}
