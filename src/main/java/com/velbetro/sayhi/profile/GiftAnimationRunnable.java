/*
 * Shows one received gift: adds a centered 150dp square ImageView holding the bitmap to the
 * container and starts the given animation on it. A GiftAnimationListener tints the container
 * during the animation and removes the view afterwards. The position field serves as the tint
 * color, and 0 means no tint.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class GiftAnimationRunnable implements Runnable {
    final Activity activity;
    final Bitmap bitmap;
    final FrameLayout container;
    final AnimationSet animation;
    final int position;

    @Override
    public final void run() {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so on a density-2.0 screen 150dp becomes 300
        // pixels.
        int vsize = (int) TypedValue.applyDimension(1, 150.0f, this.activity.getResources().getDisplayMetrics());
        ImageView imageView = new ImageView(this.activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(vsize, vsize);
        // 17 equals Gravity.CENTER, which places the image in the middle of the FrameLayout.
        layoutParams.gravity = 17;

        imageView.setImageBitmap(this.bitmap);

        this.container.addView(imageView, layoutParams);
        // setAnimationListener replaces any earlier listener on this AnimationSet, so only the
        // latest runnable using it receives the callbacks.
        this.animation.setAnimationListener(new GiftAnimationListener(this, imageView));
        imageView.startAnimation(this.animation);
    }

    GiftAnimationRunnable(int position, Activity activity,
            Bitmap bitmap,
            AnimationSet animationSet, FrameLayout frameLayout, ReceivedGiftsActivity.Callback callback) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.container = frameLayout;
        this.animation = animationSet;
        this.position = position;
    }
}
