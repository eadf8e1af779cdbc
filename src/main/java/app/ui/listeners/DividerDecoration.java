package app.ui.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws dividers between the rows of a list (the count popup, the chat and contact lists).
 */
public final class DividerDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerDecoration(FragmentActivity fragmentActivity) {
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a divider below each row.
        super(fragmentActivity, 1);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getClass();
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        // No divider after the last item.
        if (position == itemCount - 1) {
            rect.setEmpty();
        } else {
            super.getItemOffsets(rect, view, parent, state);
        }
    }
}
