/*
 * Rebuilds the RecyclerView's adapter each time the observed source delivers a new
 * AnimationLoader, so the list shows the most recently delivered loader. The activity and click
 * listener captured at construction are passed unchanged into every new
 * AnimListActivity.AnimAdapter.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import animation.AnimationLoader;

public final class AnimListObserver implements Observer {
    public final AnimListActivity activity;
    public final RecyclerView recyclerView;
    public final AnimListActivity.AnimAdapter.OnAnimClickListener listener;

    public AnimListObserver(AnimListActivity activity, RecyclerView recyclerView, AnimListActivity.AnimAdapter.OnAnimClickListener listener) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public final void onChanged(java.lang.Object obj) {
        AnimListActivity activity = this.activity;
        RecyclerView recyclerView = this.recyclerView;
        final AnimListActivity.AnimAdapter.OnAnimClickListener listener = this.listener;
        // The cast assumes the observed value is an AnimationLoader; any other type throws
        // ClassCastException here.
        AnimationLoader anim = (AnimationLoader) obj;
        recyclerView.setAdapter(new AnimListActivity.AnimAdapter(activity, anim, listener));
    }
}
