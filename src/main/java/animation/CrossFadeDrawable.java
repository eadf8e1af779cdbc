/*
 * Cross-fades the second of two stacked layers over the first, and repeats the fade in alternating
 * directions. Each draw advances a small state machine: START stamps the clock, and RUNNING
 * interpolates the second layer's alpha from mFrom to mTo over mDuration milliseconds. The
 * finishing frame waits 800 ms on Config.executor, then posts a DrawableFadeTask that calls toggle
 * on the UI thread. restart begins a fade-in; toggle reverses the direction that ran last.
 */
package animation;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.velbetro.sayhi.Config;

public final class CrossFadeDrawable extends LayerDrawable {
	private static final int DEFAULT_DURATION = 300;
	private final Activity activity;

        private static final int STATE_TRANSITION_START = 0;
        private static final int STATE_TRANSITION_RUNNING = 1;
        private static final int STATE_TRANSITION_NONE = 2;

        private final LinearInterpolator linearInterpolator = new LinearInterpolator();   
        private LinearInterpolator mInterpolator = linearInterpolator;
        // Animation state
        private int mFrom;
        /**
         * Target alpha of the current fade; toggle reads it, and 0 means the next fade goes in.
         */
        private int mTo;
        /**
         * Only restart assigns this; toggle reuses the value already held.
         */
        private int mDuration;
        private int mState = STATE_TRANSITION_NONE;
        private int mAlpha = 0;
        private long mStartTimeMillis;

    public CrossFadeDrawable(Activity activity, Drawable first, Drawable second) {
        super(new Drawable[] { first, second });
        this.activity = activity;
    }

    public final static void toggle(CrossFadeDrawable drawable) {
        // After a fade-out (mTo 0) comes a fade-in from 0 to 255, otherwise a fade-out from 255 to
        // 0; mAlpha starts at the from value so the first frame matches.
        if (drawable.mTo == 0) {
            drawable.mFrom = 0;
            drawable.mTo = 0xff;
            drawable.mAlpha = 0x00;
        } else {
            drawable.mFrom = 0xff;
            drawable.mTo = 0x00;
            drawable.mAlpha = 0xff;
        }
        drawable.mState = STATE_TRANSITION_START;
        drawable.invalidateSelf();
    }

    public final void restart() {
        mFrom = 0;
        mTo = 0xff;
        mAlpha = 0;
        mDuration = DEFAULT_DURATION;
        mState = STATE_TRANSITION_START;
        mInterpolator =linearInterpolator ;
        invalidateSelf();
    }

    @Override
    public final void draw(final Canvas canvas) {
        int mode = mState;
        boolean done = true;
        switch (mode) {
			case STATE_TRANSITION_START:
					/*
					 * Transition begins, record the start time and indicate that we are
					 * running a transition
					 */
					mStartTimeMillis =SystemClock.uptimeMillis();
					mState = STATE_TRANSITION_RUNNING;
					done = false;
					break;
			case STATE_TRANSITION_RUNNING:
					if (mStartTimeMillis >= 0) {
							// Example: 150 ms into a 300 ms fade from 0 to 255 gives normalized
							// 0.5 and alpha 127; past 300 ms normalized is clamped to 1, so alpha
							// lands exactly on mTo.
							float normalized = (float) (SystemClock
											.uptimeMillis() - mStartTimeMillis)
											/ mDuration;
							done=normalized>=1;
							mAlpha = (int) ((mTo - mFrom)
								* mInterpolator.getInterpolation(Math.min(normalized, 1.0f)) + mFrom);
					}
					break;
			default:
					done = true;
		}
        final int alpha = mAlpha;
        // The finishing frame draws the second layer only if it ended fully opaque, and schedules
        // the next toggle; later draws find STATE_TRANSITION_NONE, skip this branch and schedule
        // nothing more.
        if (done && mState != STATE_TRANSITION_NONE) {
            mState = STATE_TRANSITION_NONE;
            Drawable d = getDrawable(0);
            d.draw(canvas);
            if (alpha == 0xff) {
                getDrawable(1).draw(canvas);
            }
            // toggle the fade direction again after a short pause
            final CrossFadeDrawable self = this;
            Config.executor.execute(() ->{
                try {
                    Thread.sleep(800);
                    activity.runOnUiThread(new DrawableFadeTask(self,0));
                }catch(final Exception e) {}
            });
        } else {
            Drawable d = getDrawable(0);
            d.draw(canvas);
            if (alpha > 0) d = getDrawable(1);
            if (alpha > 0) {
                d.setAlpha(alpha);
                d.draw(canvas);
                // Restores full alpha so the layer is not left faded for other drawing.
                d.setAlpha(0xFF);
            }
            if (!done) {
                invalidateSelf();
            }
        }
    }
}
