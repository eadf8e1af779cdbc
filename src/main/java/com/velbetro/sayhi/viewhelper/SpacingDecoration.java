/*
 * Pads every grid cell by one pixel on each side, so neighbouring cells sit two pixels apart.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class SpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(1, 1, 1, 1);
    }
}
