/*
 * Draws a row of domino tiles from an int array of tile codes, using one shared bitmap for the
 * tile images. setDominoes turns each code into a TileAnimator via DominoTile.fromCode, lays the
 * tiles out for the current size and redraws. onSizeChanged repeats the layout on every resize, so
 * tiles set before the first measure are placed once real dimensions arrive. Nothing is drawn
 * until a bitmap has been supplied.
 */
package com.dravorio.dominoes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.game.state.DominoTile;

import app.game.state.TileAnimator;
import app.game.state.TileLayout;

import java.util.ArrayList;

public class DominoesView extends View {
    private Bitmap bitmap = null;
    private Paint paint;
    private ArrayList<TileAnimator> dominoes = new ArrayList<>();

    public DominoesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DominoesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Lays the tiles out in a centred row, each tile twice as tall as it is wide.
    private void layoutDominoes(int w, int h) {
        // Zero or negative sizes occur before the first layout pass; the tiles are then left
        // unplaced until onSizeChanged calls again.
        if (w <= 0 || h <= 0 || dominoes.size() == 0) return;
        int s = dominoes.size();
        final float r = 0.1f;
        // The width solves w = s*t + (s+1)*0.1*t for the tile width t, capped at h/3 so the 2t
        // tile height fits. Example: three tiles in 1000x600 give min(294, 200) = 200, spacing 20,
        // total width 680, startX 160 and startY 100.
        int tileWidth = (int) Math.min(w / (s + (s + 1) * r), h / 3f);
        int spacing = tileWidth / 10;
        int totalWidth = tileWidth * s + spacing * (s + 1);
        int startX = (w - totalWidth) / 2;
        int startY = (h - tileWidth * 2) / 2;
        int offsetX = startX;
        for (TileAnimator d : dominoes) {
            final TileLayout l = new TileLayout(90, tileWidth, d.board);
            l.bounds.set(offsetX, startY, offsetX + tileWidth, startY + tileWidth * 2);
            offsetX = l.bounds.right + spacing;
            d.setup(null, l, -1L, -1);
        }
    }

    public final void setDominoes(Bitmap bitmap, int[] data) {
        this.bitmap = bitmap;
        dominoes.clear();
        // A null array simply leaves the row empty after the clear above.
        if (data != null) {
            for (int d : data) {
                final TileAnimator a = new TileAnimator(DominoTile.fromCode(d));
                dominoes.add(a);
            }
        }
        layoutDominoes(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            // The Paint is created on the first draw that has a bitmap and is reused for every
            // tile afterwards.
            if (this.paint == null) this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (TileAnimator a : dominoes) a.draw(canvas, bitmap, paint, 0);
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutDominoes(w, h);
    }
}
