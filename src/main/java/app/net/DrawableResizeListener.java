/*
 * Resizes a loaded GIF before it is shown. onResourceReady scales the drawable's intrinsic size so
 * the longer side lies between a quarter and three quarters of the screen width, keeping the
 * aspect ratio. It writes the new size into the ImageView's own layout params, then posts
 * DispatchRunnable kind 0 to the UI thread to apply them and start playback.
 */
package app.net;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import animation.AppUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class DrawableResizeListener
        implements RequestListener<GifDrawable> {
    final Activity activity;
    final ImageView imageView;

    /**
     * Returning false lets Glide handle the failure the usual way.
     */
    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> t, boolean isFirstResource) {
        return false;
    }

    @Override
    public final boolean onResourceReady(GifDrawable target, Object model, Target<GifDrawable> t, DataSource dataSource, boolean isFirstResource) {
        try {
            final int oldWidth = target.getIntrinsicWidth();
            final int oldHeight = target.getIntrinsicHeight();

            final int maxWidth = AppUtils.getScreenWidth(activity);
            int newWidth;
            int newHeight;
            // clamp the longer side to between a quarter and three quarters of the screen width
            if (Math.max(oldWidth, oldHeight) < maxWidth / 4) {
                if (oldWidth < oldHeight) {
                    newHeight = maxWidth / 4;
                    newWidth = (oldWidth * newHeight / oldHeight);
                } else {
                    newWidth = maxWidth / 4;
                    newHeight = (oldHeight * newWidth / oldWidth);
                }
            } else if (Math.max(oldWidth, oldHeight) > maxWidth / 4 * 3) {
                if (oldWidth < oldHeight) {
                    newHeight = maxWidth / 4 * 3;
                    newWidth = (oldWidth * newHeight / oldHeight);
                } else {
                    newWidth = maxWidth / 4 * 3;
                    newHeight = (oldHeight * newWidth / oldWidth);
                }
            } else {
                newWidth = oldWidth;
                newHeight = oldHeight;
            }
            final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = newWidth;
            lp.height = newHeight;
            activity.runOnUiThread(new DispatchRunnable(imageView, target, lp, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells Glide the resource was handled, so Glide does not set the drawable
        // on the target itself. The posted DispatchRunnable does that, and if an exception was
        // logged above, nothing shows the GIF.
        return true;
    }

    DrawableResizeListener(Activity a, ImageView v) {
        activity = a;
        imageView = v;
    }
}
