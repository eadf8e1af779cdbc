/*
 * Sets the container's background color to the gift runnable's position value, when posted from
 * the animation-start callback.
 */
package com.velbetro.sayhi.profile;

final class BackgroundColorRunnable implements Runnable {
    final GiftAnimationListener listener;

    @Override
    public final void run() {
        GiftAnimationRunnable runnablePayload = this.listener.runnable;
        runnablePayload.container.setBackgroundColor(runnablePayload.position);
    }

    BackgroundColorRunnable(GiftAnimationListener giftAnimationListener) {
        this.listener = giftAnimationListener;
    }
}
