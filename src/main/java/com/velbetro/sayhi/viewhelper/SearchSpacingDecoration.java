/*
 * Insets every RecyclerView item by the same pixel amount on each side, ignoring position and
 * state, so items in adjacent columns sit two spacings apart.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class SearchSpacingDecoration extends RecyclerView.ItemDecoration {
    final int spacing;

    SearchSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
