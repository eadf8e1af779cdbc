/*
 * Implements several click interfaces over one untyped fragment and state pair, casting them again
 * for each event. A long click treats them as a gif list fragment and its GifViewModel, marks the
 * item as recent and sets the activity-wide search query to its preview URL. A click treats the
 * fragment as a SearchFragment and adds the item as a favourite. An instance therefore only works
 * for the events whose types match the objects it was built with.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

public final class TenorGifCallback implements
        TenorGifHelper.OnGifLongClickListener,
        TenorGifHelper.OnGifClickListener,
        AnimListActivity.AnimAdapter.OnAnimClickListener,
        WordHintPopup.WordIndexLiveData.IndexSource{

    public final Object state;
    public final Object fragment;

    public TenorGifCallback(Object fragment, Object state) {
        this.fragment = fragment;
        this.state = state;
    }



    @Override
    public final void onGifLongClick(TenorGifHelper.GifItem item) {
        // This path sets the query but, unlike GifSelectedHandler, neither hides the keyboard nor
        // queues background work.
        Fragment listFragment = (TenorGifHelper.GifListFragment) fragment;
        ((TenorGifHelper.GifViewModel) state).setRecent(item, true);
        FragmentActivity activity = listFragment.getActivity();
        new ViewModelProvider(activity)
                .get(TenorGifHelper.SearchViewModel.class)
                .query
                .setValue(item.previewUrl);
    }



    @Override
    public final void onGifClick(TenorGifHelper.GifItem item) {
        // Here fragment must be a SearchFragment, a different type from the one the long-click
        // path casts to.
        TenorGifHelper.addFavouriteFromActivity(
                ((TenorGifHelper.SearchFragment)fragment).getActivity(),
                (TenorGifHelper.GifViewModel) state,
                item
        );
    }

}
