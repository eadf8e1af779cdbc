/*
 * A Glide target for one list image. It shows the placeholder while the image loads, then wraps
 * the loaded drawable in a gray RippleDrawable and puts it on the holder's ImageView. The result
 * is applied only if the holder still shows the position it was bound for.
 */
package com.dorraro.voice;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.ImageView;

import app.chatroom.dialog.ItemViewHolder;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

final class RippleImageTarget extends CustomTarget<Drawable> {
    final int index;
    final ItemViewHolder holder;

    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        Drawable drawable = (Drawable) resource;
        // Recycled holders can be rebound before the load finishes. If the position changed, the
        // stale image is dropped so it cannot land on another row.
        if (index == holder.getPosition()) {
            ((ImageView) holder.itemView).setImageDrawable(new RippleDrawable(ColorStateList.valueOf(Color.GRAY), drawable, null));
        }
    }

    RippleImageTarget(int index, ItemViewHolder holder) {
        this.index = index;
        this.holder = holder;
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        ((ImageView) holder.itemView).setImageDrawable(drawable);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
