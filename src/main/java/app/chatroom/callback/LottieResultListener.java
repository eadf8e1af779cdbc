package app.chatroom.callback;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

/**
 * Both kinds apply identical steps to the loaded composition. The result must be a
 * LottieComposition, or the cast fails.
 */
public final class LottieResultListener implements LottieListener {
    public final int kind;
    public final LottieDrawable animationView;

    public LottieResultListener(LottieDrawable animationView, int kind) {
        this.kind = kind;
        this.animationView = animationView;
    }

    @Override
    public final void onResult(Object object) {
        switch (this.kind) {
            case 0: {
                LottieDrawable animationView = this.animationView;
                LottieComposition composition = (LottieComposition) object;
                try {
                    // The composition is applied before the other settings, and playAnimation() comes last.
                    // Any exception is logged so a bad animation does not break the caller.
                    animationView.setComposition(composition);
                    animationView.setRepeatMode(LottieDrawable.RESTART);
                    animationView.setRepeatCount(LottieDrawable.INFINITE);
                    animationView.enableMergePathsForKitKatAndAbove(true);
                    animationView.playAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                LottieDrawable animationView = this.animationView;
                LottieComposition composition = (LottieComposition) object;
                try {
                    animationView.setComposition(composition);
                    animationView.setRepeatMode(LottieDrawable.RESTART);
                    animationView.setRepeatCount(LottieDrawable.INFINITE);
                    animationView.enableMergePathsForKitKatAndAbove(true);
                    animationView.playAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
