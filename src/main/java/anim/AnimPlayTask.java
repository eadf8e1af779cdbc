package anim;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import animation.AnimationHelper;
import animation.AnimationLoader;

/**
 * Plays one sticker over a chat view: the pack's config and frames are read on the calling
 * background thread, and the animation is shown in rootView on the UI thread.
 */
public final class AnimPlayTask implements Runnable {
    public final Activity activity;
    public final ViewGroup rootView;
    public final String packageName;
    public final String code;

    public AnimPlayTask(Activity activity, ViewGroup rootView, String packageName, String code) {
        this.activity = activity;
        this.rootView = rootView;
        this.packageName = packageName;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            final AnimationLoader loader = new AnimationLoader(activity, packageName);
            loader.loadConfig();
            final AnimationDrawable drawable = loader.getDrawableAnimation(code);
            final AnimationSet set = loader.createViewAnimation(code);
            if (drawable != null && set != null) {
                activity.runOnUiThread(() -> AnimationHelper.showAnimation(activity, rootView, set, drawable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
