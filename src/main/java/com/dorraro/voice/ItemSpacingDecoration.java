/*
 * Gives each RecyclerView item the same left and right inset of spacing pixels and no vertical
 * inset, so horizontally adjacent items sit two spacings apart.
 */
package com.dorraro.voice;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    final int spacing;

    ItemSpacingDecoration(int s) {
        super();
        spacing = s;
    }

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int s = spacing;
        outRect.set(s, 0, s, 0);
    }
}
