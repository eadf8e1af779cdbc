/*
 * Runs after a gift animation ends. It removes the image view from the container and, if a tint
 * was applied, resets the background to 0, which is fully transparent. Any exception is printed
 * and otherwise ignored.
 */
package com.velbetro.sayhi.profile;

final class RemoveViewRunnable implements Runnable {
    final GiftAnimationListener listener;

    @Override
    public final void run() {
        try {
            GiftAnimationListener giftAnimationListener = this.listener;
            giftAnimationListener.runnable.container.removeView(giftAnimationListener.view);
            if (this.listener.runnable.position != 0) {
                this.listener.runnable.container.setBackgroundColor(0);
            }
            this.listener.runnable.getClass();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    RemoveViewRunnable(GiftAnimationListener giftAnimationListener) {
        this.listener = giftAnimationListener;
    }
}
