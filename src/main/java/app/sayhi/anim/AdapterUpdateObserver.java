package app.sayhi.anim;

import androidx.lifecycle.Observer;

import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;

import prompt.AnimItem;

import java.util.ArrayList;

/**
 * Puts each list the sticker store's LiveData emits into its adapter. The store shows only one
 * kind of list, so every kind refreshes the packs still to be added.
 */
public final class AdapterUpdateObserver implements Observer<Object> {
    public final ExploreAnimListActivity.ExploreAnimFragment.AnimAdapter adapter;
    public final int kind;

    public AdapterUpdateObserver(ExploreAnimListActivity.ExploreAnimFragment.AnimAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object value) {
        adapter.setItems((ArrayList<AnimItem>) value);
    }
}
