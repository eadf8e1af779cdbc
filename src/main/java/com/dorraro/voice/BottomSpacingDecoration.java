/*
 * Adds a fixed pixel gap around each RecyclerView item on the left, right and bottom, with none on
 * top.
 */
package com.dorraro.voice;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    final int spacing;

    BottomSpacingDecoration(int s) {
        super();
        spacing = s;
    }

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int s = spacing;
        // With spacing 8 the rect is (8, 0, 8, 8); the zero top keeps stacked items 8 px apart
        // rather than 16.
        outRect.set(s, 0, s, s);
    }
}
