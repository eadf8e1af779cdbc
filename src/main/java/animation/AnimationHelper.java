/*
 * Plays a frame animation and a view animation together over a layout. runAnimation runs off the
 * UI thread: it loads an animation package through AnimationLoader, builds both animations and
 * posts them to the UI thread, or shows an error toast and dismisses the dialog on failure.
 * showAnimation, on the UI thread, adds a temporary centred ImageView, starts both animations
 * through AnimationHolder and removes the view when the set ends.
 */
package animation;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import callback.ResultCallback;

public final class AnimationHelper {
	private final Activity activity;

	public AnimationHelper(Activity context){
		activity=context;
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Binds a view animation set and a frame drawable to one view; the constructor installs the
	 * drawable as the view's background, so start can animate it together with the set.
	 */
	final static class AnimationHolder {
		private final AnimationSet animationSet;
		private final AnimationDrawable drawable;
		private final View view;
		AnimationHolder(AnimationSet set, AnimationDrawable drawable, View view){
			this.animationSet=set;
			this.drawable=drawable;
			this.view=view;
			view.setBackgroundDrawable(drawable);
		}
		static void start(AnimationHolder holder) {
			holder.drawable.start();
			holder.view.startAnimation(holder.animationSet);
		}
		static AnimationSet getAnimationSet(AnimationHolder holder) {
			return holder.animationSet;
		}
	}
	/**
	 * 请在UI线程运行
	 */
	public final static void showAnimation(final Activity activity, ViewGroup vp, AnimationSet anim, AnimationDrawable drw)
	{
		try{
			final ImageView giftview =new ImageView(activity);
			// Only RelativeLayout and FrameLayout parents are handled, each centring a square
			// sized by CommonUtils.dpToPx(256) on both sides; any other parent returns with
			// nothing added or started.
			if (vp instanceof RelativeLayout) {
				final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(256,activity), CommonUtils.dpToPx(256,activity));
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
				vp.addView(giftview, rlp);
			} else if(vp instanceof FrameLayout) {
				final FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(CommonUtils.dpToPx(256, activity), CommonUtils.dpToPx(256, activity));
				rlp.gravity = Gravity.CENTER;
				vp.addView(giftview, rlp);
			} else {
				return;
			}
			final AnimationHolder holder = new AnimationHolder(anim, drw, giftview);
			// The listener removes the temporary ImageView from vp once the set ends.
			AnimationHolder.getAnimationSet(holder).setAnimationListener(
					new RemoveViewAnimationListener(vp, giftview));
			AnimationHolder.start(holder);
		}catch(final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 此方法非UI线程运行
	 */
	public final static void runAnimation(AnimationHelper aid, String zipUrl, String ext, ResultCallback listener, Activity activity, View animationAreaBox, Dialog aniDlg)
	{
		try {
			final AnimationLoader loader = new AnimationLoader(aid.activity, zipUrl);
				/**
				 * 加载动画配置
				 */
			loader.loadConfig();
			final AnimationDrawable drawable=loader.getDrawableAnimation(ext);
			// A missing frame drawable is reported as result 195 before any view animation is
			// built; a missing view animation instead goes to the catch block below.
			if(drawable==null){
				listener.onResult(195, null);
				return;
			}
			final AnimationSet set=loader.createViewAnimation(ext);
			if (set == null) throw new Exception("no view animation: " + ext);
			activity.runOnUiThread(new AnimationStartRunnable(aid,set,drawable,animationAreaBox,aniDlg));
		}catch (Exception e) {
			e.printStackTrace();
			aid.activity.runOnUiThread(new ErrorToastTask(activity));
			aniDlg.dismiss();
		}
	}
}
