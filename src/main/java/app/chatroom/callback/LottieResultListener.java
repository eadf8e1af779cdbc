package app.chatroom.callback;

import com.airbnb.lottie.LottieListener;
import com.dorraro.voice.BaseChatRoomListActivity;

/**
 * Both kinds apply identical steps to the loaded composition. The result must be a
 * com.airbnb.lottie.g_2, or the cast fails.
 */
public final class LottieResultListener implements LottieListener {
    public final int kind;
    public final com.airbnb.lottie.k_2 animationView;

    public LottieResultListener(com.airbnb.lottie.k_2 animationView, int kind) {
        this.kind = kind;
        this.animationView = animationView;
    }

    @Override
    public final void onResult(Object object) {
        switch (this.kind) {
            case 0: {
                com.airbnb.lottie.k_2 animationView = this.animationView;
                com.airbnb.lottie.g_2 composition = (com.airbnb.lottie.g_2) object;
                try {
                    // The composition is applied before the other settings, and s() comes last.
                    // Any exception is logged so a bad animation does not break the caller.
                    animationView.u(composition);
                    animationView.A(1);
                    animationView.z(-1);
                    animationView.h(true);
                    animationView.s();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                com.airbnb.lottie.k_2 animationView = this.animationView;
                com.airbnb.lottie.g_2 composition = (com.airbnb.lottie.g_2) object;
                int defaultMode = BaseChatRoomListActivity.DEFAULT_MODE;
                try {
                    animationView.u(composition);
                    animationView.A(1);
                    animationView.z(-1);
                    animationView.h(true);
                    animationView.s();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
