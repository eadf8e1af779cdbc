/*
 * Bundles an integer selector with three untyped arguments so that one Runnable type can carry
 * several different deferred calls. run() picks the call by kind, casts first, second and third to
 * the types that call expects, and invokes it. A kind paired with the wrong arguments therefore
 * fails with ClassCastException only when run() executes. All four fields are final and set once
 * by the constructor.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import animation.ShareUtils;

import callback.ResultCallback;

import java.io.File;
import java.io.IOException;

public final class DispatchRunnable implements Runnable{
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    @Override
    public void run() {
        // Kind 0 passes third before second to applyAnimation, while kinds 1 and 2 keep field
        // order, so callers must pack the arguments to match each callee.
        switch (kind) {
            case 0 -> ((SmileyPanel.SmileyIcon) first).applyAnimation(
                    (ImageView) third,
                    (AnimationDrawable) second
            );
            case 1 -> SmileyPanel.StampViewModel.loadPackInto(
                    (SmileyPanel.StampViewModel) first,
                    (String) second,
                    (MutableLiveData) third
            );
            case 2 -> TenorGifHelper.GifDetailViewModel.loadGif(
                    (TenorGifHelper.GifDetailViewModel) first,
                    (Application) second,
                    (String) third
            );
            // kind 3 copies with ShareUtils.copyFile and reports 0 to the callback on success, or
            // -2 after an IOException. The callback is called in both cases.
            case 3 -> {
                final File destFile = (File) first;
                final File tempFile = (File) second;
                final ResultCallback callback = (ResultCallback) third;
                try {
                    ShareUtils.copyFile(destFile, tempFile);
                    callback.onResult(0, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onResult(-2, null);
                }
            }
            // Every kind other than 0 to 3, negatives included, lands here, so an unexpected kind
            // is treated as a share request rather than rejected.
            default -> TenorGifViewActivity.TenorGifFragment.shareFile(
                    (TenorGifViewActivity.TenorGifFragment) first,
                    (Activity) second,
                    (String) third
            );
        }
    }

    /**
     * Kind is the last parameter here although it is the first field; no argument is checked until
     * run().
     */
    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
