/*
 * Runs one of four actions picked by kind, casting the three Object arguments to the types that
 * action needs. A caller must pass them in the order the chosen case reads them, or run fails with
 * a ClassCastException. DrawableResizeListener posts kind 0 to the UI thread to show a resized
 * GIF. Kinds 1 and 2 and any other value hand a context, a Uri or string, and a ResultCallback to
 * the feedback file sender, the gift item loader or the device request sender.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import callback.ResultCallback;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DispatchRunnable implements Runnable {

    @Override
    public final void run() {
        switch (kind) {
            // Sets the drawable before the sized layout params and only then starts the animation;
            // any failure here is logged and swallowed.
            case 0 -> {
                final ImageView imageView = (ImageView) arg1;
                final GifDrawable target = (GifDrawable) arg2;
                final ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) arg3;
                try {
                    imageView.setImageDrawable(target);
                    imageView.setLayoutParams(lp);
                    target.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case 1 -> {
                final Activity activity = (Activity) arg1;
                final Uri filename = (Uri) arg2;
                final ResultCallback dc = (ResultCallback) arg3;
                FeedbackRequest.sendFile(activity, filename, dc);
            }
            case 2 -> {
                final Context activity = (Context) arg1;
                final String text = (String) arg2;
                final ResultCallback dc = (ResultCallback) arg3;
                GiftItemLoader.loadItem(activity, dc, text);
            }
            default -> {
                final Activity activity = (Activity) arg1;
                final String subject = (String) arg2;
                final ResultCallback dc = (ResultCallback) arg3;
                SendDeviceRequest.send(activity, dc, subject);
            }
        }
    }

    public final int kind;
    public final Object arg1, arg2, arg3;


    /**
     * Whatever the parameter names say, the first three arguments go to arg1 to arg3 in order for
     * every kind, and i becomes kind.
     */
    public DispatchRunnable(Object o,
                            Object bmpDrawable,
                            Object layoutParams, int i) {
        kind = i;
        arg1 = o;
        arg2 = bmpDrawable;
        arg3 = layoutParams;
    }
}
