/*
 * Glide target for tutorial images after the first: when a drawable arrives it sets the holder's
 * ImageView height to the drawable's intrinsic height before showing it, and it puts the
 * placeholder back when the request is cleared.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import com.bumptech.glide.request.transition.Transition;

final class ImageHolderTarget extends DrawableImageViewTarget {
    final TutorialActivity.TutorialAdapter.ImageViewHolder holder;

    /**
     * Left empty so a recycled row keeps its current image rather than showing the load
     * placeholder while the next image loads.
     */
    @Override
    public final void onLoadStarted(Drawable placeholder) {
    }

    ImageHolderTarget(ImageView imageView, TutorialActivity.TutorialAdapter.ImageViewHolder holder) {
        super(imageView);
        this.holder = holder;
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition transition) {
        Drawable drawable = (Drawable) resource;
        final ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = drawable.getIntrinsicHeight();
        holder.image.setLayoutParams(params);
        holder.image.setImageDrawable(drawable);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        holder.image.setImageDrawable(placeholder);
    }
}
