/*
 * Background task whose kind picks the work: building a smiley animation, encoding a GIF, loading
 * the word hint index, setting up the GIF database, or registering a GIF share.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

public final class TaggedRunnable implements Runnable{
    public final int kind;
    public final Object first;
    public final Object second;

    public TaggedRunnable(int _kind, Object _first, Object second) {
        this.kind = _kind;
        this.first = _first;
        this.second = second;
    }
    @Override
    public void run() {
        switch (kind) {
            case 0 -> ((SmileyPanel.SmileyIcon) first).buildAnimation((ImageView) second);
            case 1 -> AnimListActivity.GifEncoderDialog.encodeGif((AnimListActivity.GifEncoderDialog) first, (Context) second);
            // Kind 2 is submitted by WordIndexLiveData.filter with a ResultForwarder, so the
            // loaded word map comes back to onIndexLoaded.
            case 2 -> WordHintPopup.fetchWords((WordHintPopup) first, (WordHintPopup.ResultCallback) second);
            case 3 -> TenorGifHelper.GifViewModel.initDatabase((TenorGifHelper.GifViewModel) first, (Application) second);
            default -> {
                final TenorGifHelper.GifItem item = (TenorGifHelper.GifItem) first;
                final LiveData ld = (LiveData) second;
                // The LiveData holds a String array and its first element is passed; if the
                // LiveData has no value yet, null is sent in its place.
                TenorGifHelper.registerShare(item.id, ld.getValue() == null ? null : ((String[]) ld.getValue())[0]);
            }
        }
    }
}
