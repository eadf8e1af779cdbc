/*
 * Glide target that waits for a gift bitmap to load. It then passes the bitmap, with the stored
 * activity, container, animation and position, to ReceivedGiftsActivity.runAnimation. A failed or
 * cleared load does nothing, so no animation plays in that case.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.bumptech.glide.request.target.CustomViewTarget;

import com.bumptech.glide.request.transition.Transition;

final class ImageLoadTarget extends CustomViewTarget<View, Bitmap> {
    final Activity activity;
    final FrameLayout container;
    final AnimationSet animation;
    final int position;

    @Override
    public final void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
        Bitmap b = (Bitmap) obj;
        Activity activity = this.activity;
        FrameLayout frameLayout = this.container;
        AnimationSet animationSet = this.animation;
        // The null last argument gives runAnimation no callback.
        ReceivedGiftsActivity.runAnimation(this.position, activity, b, animationSet, frameLayout, null);
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
    }

    @Override
    protected final void onResourceCleared(Drawable drawable) {
    }

    /**
     * The view given to CustomViewTarget is the one Glide ties this request's lifecycle to; it
     * need not be the container the gift is drawn in.
     */
    ImageLoadTarget(View view, Activity activity,
            FrameLayout container,
            AnimationSet animationSet, int position) {
        super(view);
        this.activity = activity;
        this.container = container;
        this.animation = animationSet;
        this.position = position;
    }
}
