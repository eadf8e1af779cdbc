package chat.messages;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import animation.AppUtils;

import app.transition.ImageTransition;

import imaging.ImageTarget;

/**
 * Same as TextViewDrawableTarget, except exceptions from setting the drawable reach the caller.
 */
final class TextViewDrawableTargetAlt extends ImageTarget {
    final TextView view;

    @Override
    public final void onImageReady(Object obj, ImageTransition transition) {
        Drawable drawable = (Drawable) obj;
        TextView textView = this.view;
        int i = AppUtils.NO_FLAG;
        // Right-hand slot, sized to the drawable's intrinsic bounds.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    @Override
    public final void onCleared(Drawable drawable) {
    }

    TextViewDrawableTargetAlt(TextView textView) {
        this.view = textView;
    }
}
