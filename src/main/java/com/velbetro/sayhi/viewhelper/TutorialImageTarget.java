/*
 * Glide target for the first tutorial image: once the drawable is ready it sets the row height to
 * the drawable's intrinsic height, shows it, makes the screen's scroll hint visible and hides the
 * loading view. The adapter reference serves only to reach the hosting activity's views.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.voice.chatroom.R;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import com.bumptech.glide.request.transition.Transition;

final class TutorialImageTarget extends DrawableImageViewTarget {

    final TutorialActivity.TutorialAdapter adapter;
    final TutorialActivity.TutorialAdapter.ImageViewHolder holder;

    /**
     * Left empty so the placeholder is not shown while loading.
     */
    @Override
    public final void onLoadStarted(Drawable placeholder) {
    }

    TutorialImageTarget(TutorialActivity.TutorialAdapter tutorialAdapter, ImageView imageView, TutorialActivity.TutorialAdapter.ImageViewHolder imageViewHolder) {
        super(imageView);
        this.adapter = tutorialAdapter;
        this.holder = imageViewHolder;
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition transition) {
        Drawable drawable = (Drawable) resource;
        final ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = drawable.getIntrinsicHeight();
        holder.image.setLayoutParams(params);
        holder.image.setImageDrawable(drawable);
        // the adapter's activity is the tutorial screen that hosts the list
        TutorialActivity.TutorialAdapter.getActivity(adapter).findViewById(R.id.hint_scroll).setVisibility(View.VISIBLE);
        TutorialActivity.TutorialAdapter.getActivity(adapter).findViewById(R.id.loading).setVisibility(View.GONE);
        // The fade runs only when Glide delivers a transition; without one the loading view simply
        // disappears.
        if (transition != null) {
            TutorialActivity.TutorialAdapter.getActivity(adapter).findViewById(R.id.loading).startAnimation(AnimationUtils.loadAnimation(
                    TutorialActivity.TutorialAdapter.getActivity(adapter), android.R.anim.fade_out));
        }
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        holder.image.setImageDrawable(placeholder);
    }
}
