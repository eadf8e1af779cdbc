/*
 * Handles a long press on a gif in the search fragment. It hides the keyboard, marks the item as
 * recent in the view model, and writes the item's preview URL into the activity-scoped search
 * query. It then queues further work for the item on the shared ChatSession executor.
 */
package com.velbetro.sayhi.viewhelper;

import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import com.velbetro.sayhi.ChatSession;

import animation.AppUtils;

public final class GifSelectedHandler implements
        TenorGifHelper.OnGifLongClickListener{

    public final TenorGifHelper.SearchFragment fragment;
    public final EditText input;
    public final TenorGifHelper.GifViewModel state;
    public final LiveData owner;

    public GifSelectedHandler(TenorGifHelper.SearchFragment fragment, EditText input, TenorGifHelper.GifViewModel state, LiveData owner) {
        this.fragment = fragment;
        this.input = input;
        this.state = state;
        this.owner = owner;
    }

    @Override
    public final void onGifLongClick(TenorGifHelper.GifItem item) {
        AppUtils.hideKeyboard(fragment.getContext(), input);

        state.setRecent(item, true);

        // A provider keyed on the activity returns the same SearchViewModel that other fragments
        // of that activity obtain, so setting query here reaches all of them.
        new ViewModelProvider(fragment.getActivity())
                .get(TenorGifHelper.SearchViewModel.class)
                .query
                .setValue(item.previewUrl);

        // TaggedRunnable kind 4 runs on the executor, not on the calling thread, with the item and
        // the owner LiveData.
        ChatSession.executor.execute(new TaggedRunnable(4, item, owner));
    }
}
