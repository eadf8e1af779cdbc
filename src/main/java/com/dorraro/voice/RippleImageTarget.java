package com.dorraro.voice;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.ImageView;

import app.chatroom.dialog.ItemViewHolder;

import app.transition.d_2;

/**
 * Puts a loaded drawable into the holder's image view, wrapped in a ripple.
 */
final class RippleImageTarget extends b3.c_2 {
    final int index;
    final ItemViewHolder holder;

    @Override
    public final void a(Object resource, d_2 transition) {
        Drawable drawable = (Drawable) resource;
        // The result is dropped if the holder's position no longer equals the index captured when
        // loading began.
        if (index == holder.getPosition()) {
            ((ImageView) holder.imageView).setImageDrawable(new RippleDrawable(ColorStateList.valueOf(-7829368), drawable, null));
        }
    }

    RippleImageTarget(int index, ItemViewHolder holder) {
        this.index = index;
        this.holder = holder;
    }

    @Override
    public final void h(Drawable drawable) {
        ((ImageView) holder.imageView).setImageDrawable(drawable);
    }

    @Override
    public final void k(Drawable drawable) {
    }
}
