/*
 * Ties a gift image's animation to its container. On start it may tint the container, and on end
 * it removes the image view. Both changes are posted to the container's message queue instead of
 * being made inside the animation callback.
 */
package com.velbetro.sayhi.profile;

import android.view.animation.Animation;
import android.widget.ImageView;

final class GiftAnimationListener implements Animation.AnimationListener {
	final ImageView view;
	final GiftAnimationRunnable runnable;

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// A position of 0 applies no tint, and RemoveViewRunnable then also skips resetting the
		// background.
		if (this.runnable.position != 0) {
			this.runnable.container.post(new BackgroundColorRunnable(this));
		}
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.runnable.container.post(new RemoveViewRunnable(this));
	}

	GiftAnimationListener(GiftAnimationRunnable runnable, ImageView imageView) {
		this.runnable = runnable;
		this.view = imageView;
	}
}
