/*
 * Animation listener that removes a temporary ImageView from its parent when the animation ends;
 * the start and repeat callbacks do nothing.
 */
package animation;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

final class RemoveViewAnimationListener implements Animation.AnimationListener {
		final ViewGroup group;
		final ImageView view;
		RemoveViewAnimationListener(ViewGroup group, ImageView view){
			this.group=group;
			this.view=view;
		}
        @Override
        public final void onAnimationEnd(Animation animation) {
                // The removal is posted to the group as ViewRemoveTask action 0, so it runs after
                // this callback returns.
                group.post(new ViewRemoveTask(0,group,view));
        }
        @Override
        public final void onAnimationStart(Animation animation) {
        }
        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
}
