/*
 * Touch listener that acts only while the second price's discount flag is visible. It fades in the
 * "no thanks" view when a touch goes down and hides it again when the gesture ends.
 */
package app.provider;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.voice.chatroom.R;

public final class TouchFlagListener implements View.OnTouchListener {

    public final PointsHintDialogFragment owner;
    public final View rootView;

    public TouchFlagListener(PointsHintDialogFragment owner, View rootView) {
        this.owner = owner;
        this.rootView = rootView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final PointsHintDialogFragment fragment = owner;
        final View rootView = this.rootView;
        if (rootView.findViewById(R.id.flag_price_2).getVisibility() == View.VISIBLE) {
            final int action = event.getAction();
            final View noThanksView = rootView.findViewById(R.id.flag_price_no_thanks);
            if (action == MotionEvent.ACTION_DOWN) {
                final Animation animation = AnimationUtils.loadAnimation(fragment.getContext(), android.R.anim.fade_in);
                noThanksView.startAnimation(animation);
                noThanksView.setVisibility(View.VISIBLE);
            } else if (action != MotionEvent.ACTION_MOVE) {
                noThanksView.setVisibility(View.INVISIBLE);
            }
        }
        // Returns false, so the touch is not consumed and the button's click listener still fires.
        return false;
    }
}
