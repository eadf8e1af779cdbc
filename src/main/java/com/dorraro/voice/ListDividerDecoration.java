/*
 * Draws a 1px divider under each RecyclerView row and darkens the empty area below the last
 * visible row. getItemOffsets reserves the 1px gap under every item, and onDraw fills that gap.
 */
package com.dorraro.voice;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class ListDividerDecoration extends RecyclerView.ItemDecoration {
    final Paint paint;

    @Override
    public final void onDraw(final Canvas c, final RecyclerView parent, RecyclerView.State state) {
        final int count = parent.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = parent.getChildAt(i);
            // Only when the last child ends above the list's bottom edge is the space below it
            // shaded, from one pixel under it down to the bottom.
            if (i == count - 1) {
                if (child.getBottom() < parent.getHeight()) {
                    paint.setColor(0xca000000 );
                    c.drawRect(
                            child.getLeft(),
                            child.getBottom() + 1,
                            child.getRight(),
                            parent.getHeight(),
                            paint);
                }
            }
            // The colour is set again on every pass because the last-child branch changes the
            // shared paint.
            paint.setColor(0x5f000000);
            c.drawRect(
                    child.getLeft(),
                    child.getBottom(),
                    child.getRight(),
                    child.getBottom() + 1,
                    paint);
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    ListDividerDecoration(Paint paint) {
        this.paint = paint;
    }
}
