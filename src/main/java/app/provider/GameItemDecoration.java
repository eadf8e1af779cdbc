/*
 * Insets every grid cell by one pixel on each side, so tiles next to each other are separated by a
 * two-pixel gap.
 */
package app.provider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class GameItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        outRect.set(1, 1, 1, 1);
    }
}
