/*
 * Receives the result of a Lottie composition load and starts it looping endlessly on the drawable
 * given at construction.
 */
package app.chatroom.dialog;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

public final class AnimationResultListener implements LottieListener {

    public final LottieDrawable animation;

    public AnimationResultListener(LottieDrawable animation) {
        this.animation = animation;
    }

    @Override
    public void onResult(Object obj) {
        final LottieDrawable anim = animation;
        final LottieComposition composition = (LottieComposition) obj;
        // Failures while applying the composition are printed and swallowed, so the load callback
        // never throws.
        try {
            anim.setComposition(composition);
            // RESTART with INFINITE jumps back to the first frame on each loop instead of playing
            // in reverse.
            anim.setRepeatMode(LottieDrawable.RESTART);
            anim.setRepeatCount(LottieDrawable.INFINITE);
            anim.enableMergePathsForKitKatAndAbove(true);
            anim.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
