/*
 * Animation listener that, when an animation ends, hides the given view and dismisses the given
 * dialog.
 */
package animation;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;

final class DismissAnimationListener implements Animation.AnimationListener {
		final View view;
		final Dialog dialog;
		DismissAnimationListener(View view, Dialog dialog){
			this.view=view;
			this.dialog=dialog;
		}
        @Override
        public final void onAnimationEnd(Animation anim) {
                // Posting to the view runs ViewDismissTask action 0 as a later message instead of
                // inside this end callback.
                view.post(new ViewDismissTask(0,view,dialog));
        }

        @Override
        public final void onAnimationRepeat(Animation anim) {
        }

        @Override
        public final void onAnimationStart(Animation anim) {
        }
}
