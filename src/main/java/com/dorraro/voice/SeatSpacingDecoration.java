/*
 * Gives every RecyclerView item the same left and right margin and none above or below, so
 * neighbouring items sit two spacings apart.
 */
package com.dorraro.voice;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class SeatSpacingDecoration extends RecyclerView.ItemDecoration {
    final int spacing;

    @Override
    public final void getItemOffsets(final Rect outRect, final View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(this.spacing, 0, this.spacing, 0);
    }

    SeatSpacingDecoration(final int spacing) {
        super();
        this.spacing = spacing;
    }
}
