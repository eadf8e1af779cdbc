/*
 * Gives every RecyclerView item the same pixel inset on all four sides, so two neighbouring items
 * end up twice that distance apart and the list edges get it once.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    final int spacing;

    ListSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                     RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
