package com.dorraro.voice;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class SeatSpacingDecoration extends RecyclerView.l_2 {
    final int spacing;

    @Override
    public final void g(final Rect outRect, final View view, RecyclerView parent, RecyclerView.w state) {
        super.g(outRect, view, parent, state);
        // Pads each item by spacing on left and right only, so neighbouring items sit 2 × spacing
        // apart.
        outRect.set(this.spacing, 0, this.spacing, 0);
    }

    SeatSpacingDecoration(final int spacing) {
        super();
        this.spacing = spacing;
    }
}
