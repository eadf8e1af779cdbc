/*
 * Glide target that places a loaded drawable at the right end of a TextView at its intrinsic size,
 * swallowing any exception. onLoadCleared does nothing, so the last drawable stays shown after
 * Glide clears the request.
 */
package chat.messages;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import animation.AppUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

final class TextViewDrawableTarget extends CustomTarget<Drawable> {
    final TextView view;

    @Override
    public final void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        try {
            TextView textView = this.view;
            int i = AppUtils.NO_FLAG;
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    TextViewDrawableTarget(TextView textView) {
        this.view = textView;
    }
}
