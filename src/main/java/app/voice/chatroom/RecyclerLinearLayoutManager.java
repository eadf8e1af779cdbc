package app.voice.chatroom;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager used by both list fragments.
 */
final class RecyclerLinearLayoutManager extends LinearLayoutManager {
    @Override
    public final boolean S0() {
        return false;
    }

    @Override
    public final void s0(RecyclerView.s_2 recycler, RecyclerView.w state) {
        // Index errors raised during layout are ignored.
        try {
            super.s0(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    RecyclerLinearLayoutManager() {
        // 1 is LinearLayoutManager.VERTICAL.
        super(1);
    }
}
