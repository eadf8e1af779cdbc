/*
 * Small replacement for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer), which the registry
 * does not serve: an ImageView that plays the decoded SVGA drawable it holds (the tree's
 * video.drawable.VideoDrawable) frame by frame, looping, at the movie's own frame rate.
 */
package com.opensource.svgaplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import video.drawable.RegisteredService;
import video.drawable.VideoDrawable;

public class SVGAImageView extends AppCompatImageView {
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Plays the held movie from its first frame, over and over, until stopAnimation. */
    public void startAnimation() {
        stopAnimation();
        Drawable drawable = getDrawable();
        if (!(drawable instanceof VideoDrawable)) {
            return;
        }
        final VideoDrawable movie = (VideoDrawable) drawable;
        RegisteredService item = movie.getVideoItem();
        int frames = Math.max(1, item.getFrames());
        int fps = Math.max(1, item.getFps());
        movie.setHidden(false);
        animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setDuration(frames * 1000L / fps);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> movie.setFrame((Integer) a.getAnimatedValue()));
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
