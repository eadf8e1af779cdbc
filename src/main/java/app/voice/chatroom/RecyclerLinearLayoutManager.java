/*
 * A vertical LinearLayoutManager for the chat lists. It turns off predictive item animations, and
 * an IndexOutOfBoundsException during child layout passes silently, leaving that layout pass
 * unfinished.
 */
package app.voice.chatroom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class RecyclerLinearLayoutManager extends LinearLayoutManager {
    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Index errors raised during layout are ignored.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    RecyclerLinearLayoutManager(Context context) {
        // 1 is VERTICAL and false keeps items in normal order.
        super(context, 1, false);
    }
}
