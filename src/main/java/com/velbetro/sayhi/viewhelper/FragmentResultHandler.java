/*
 * Adapts a stored fragment and one extra object to callback interfaces by casting them per event
 * and forwarding to a static method. onGifClick treats the pair as a gif list fragment and its
 * view model. onActivityResult treats it as an encoder dialog and a result callback.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.fragment.app.Fragment;

import callback.ResultCallback;

public final class FragmentResultHandler implements
        TenorGifHelper.OnGifClickListener,
        TenorGifHelper.GifLoadMoreListener,
        androidx.activity.result.ActivityResultCallback {

    public final Fragment fragment;
    public final Object data;

    public FragmentResultHandler(Fragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void onGifClick(TenorGifHelper.GifItem item) {

        TenorGifHelper.GifListFragment.showOptions(((TenorGifHelper.GifListFragment)fragment), ((TenorGifHelper.GifViewModel)data), item);
    }


    @Override
    public final void onActivityResult(Object selected) {
        // The raw activity result is cast to Boolean, so this handler only suits a launcher whose
        // result type is Boolean; any other type throws here.
        AnimListActivity.GifEncoderDialog.onShareResult(((AnimListActivity.GifEncoderDialog)fragment), (ResultCallback) data, (Boolean) selected);
    }

}
