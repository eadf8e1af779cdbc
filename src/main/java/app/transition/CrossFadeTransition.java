/*
 * Swaps a target's drawable for a TransitionDrawable that fades the new image in over the current
 * one for the configured duration. The target adapter must be a DrawableTarget, and the data must
 * be a Drawable.
 */
package app.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import target.DrawableTarget;

/**
 * 此类用于创建显示两个图片的过渡，每个图片的可透明度混合。
 *
 * 类 {@link TransitionDrawable}.
 */
public final class CrossFadeTransition implements Transition {

    private final int duration;
    private final boolean crossFadeEnabled;

    public CrossFadeTransition(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public final boolean transition(Object data, Transition.ViewAdapter adapter) {
        Drawable next = (Drawable) data;
        DrawableTarget transitionTarget = (DrawableTarget) adapter;
        Drawable current = transitionTarget.getCurrentDrawable();
        // With no current drawable, a transparent placeholder keeps the two-layer
        // TransitionDrawable valid, so the new image fades in from empty.
        if (current == null) {
            current = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{current, next});
        // With cross-fading off, TransitionDrawable keeps the first layer fully drawn under the
        // fading-in second layer.
        transitionDrawable.setCrossFadeEnabled(crossFadeEnabled);
        transitionDrawable.startTransition(duration);
        transitionTarget.setDrawable(transitionDrawable);
        // Always reports that it applied the drawable itself.
        return true;
    }
}
