/*
 * Glide target that sets a loaded drawable as the right compound drawable of a TextView at its
 * intrinsic size. Unlike TextViewDrawableTarget it lets exceptions propagate, and clearing leaves
 * the drawable in place.
 */
package chat.messages;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import animation.AppUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

final class TextViewDrawableTargetAlt extends CustomTarget<Drawable> {
    final TextView view;

    @Override
    public final void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        TextView textView = this.view;
        int i = AppUtils.NO_FLAG;
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    TextViewDrawableTargetAlt(TextView textView) {
        this.view = textView;
    }
}
