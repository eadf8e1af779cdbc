/*
 * Insets each item by the given pixel size on the left and right only, so neighbouring columns in
 * the seat grid sit two sizes apart.
 */
package com.dorraro.voice;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class RoomEffectPreviewActivity$SeatSpacingDecoration extends RecyclerView.ItemDecoration {

    final int spacing;

    RoomEffectPreviewActivity$SeatSpacingDecoration(int size) {
        spacing = size;
    }

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The super call only resets the rect, and set then overwrites all four sides.
        outRect.set(spacing, 0, spacing, 0);
    }
}
