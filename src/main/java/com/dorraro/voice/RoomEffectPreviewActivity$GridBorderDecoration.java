/*
 * Gives every item a fixed 1 px inset on the left, top and right and none at the bottom, the same
 * at any screen density.
 */
package com.dorraro.voice;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class RoomEffectPreviewActivity$GridBorderDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(1, 1, 1, 0);
    }
}
