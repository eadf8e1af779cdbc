package animation;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AnimationSet;

/**
 * Wraps the captured set, drawable and view in an AnimationHolder and starts it, with a listener
 * that gets the view and the dialog.
 */
public final class AnimationStartRunnable implements Runnable{
    /**
     * Starts the animation, with a listener that gets the view and the dialog.
     */
    @Override
    public final void run() {
        AnimationSet animationSet = this.animationSet;
        AnimationDrawable drawable = this.drawable;
        View view = this.view;
        Dialog dialog = this.dialog;

        AnimationHelper.AnimationHolder holder =
                new AnimationHelper.AnimationHolder(animationSet, drawable, view);

        // The listener is attached before start. DismissAnimationListener receives both the view
        // and the dialog.
        AnimationHelper.AnimationHolder.getAnimationSet(holder)
                .setAnimationListener(
                        new DismissAnimationListener(view, dialog)
                );
        AnimationHelper.AnimationHolder.start(holder);
    }

    /**
     * The fields are final and fixed at construction, so one instance always starts the same
     * animation on the same view.
     */
    public AnimationStartRunnable(
            AnimationHelper owner,
            AnimationSet animationSet,
            AnimationDrawable drawable,
            View view,
            Dialog dialog
    ) {
        super();
        this.owner = owner;
        this.animationSet = animationSet;
        this.drawable = drawable;
        this.view = view;
        this.dialog = dialog;
    }

    /**
     * Outer class instance reference.
     */
    public final AnimationHelper owner;
    /**
     * Passed animation set used for the animation.
     */
    public final AnimationSet animationSet;

    /**
     * Passed animation drawable for display.
     */
    public final AnimationDrawable drawable;
    /**
     * View the animation runs on.
     */
    public final View view;
    /**
     * Dialog handed to the animation listener.
     */
    public final Dialog dialog;
}
