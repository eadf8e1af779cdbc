/*
 * On status 0, posts a TrackingUpdateRunnable carrying the stored activity, text view, bio and
 * size flag to the activity's UI thread; any other status does nothing. runOnUiThread lets the
 * result arrive on any thread while the view update still runs on the main thread.
 */
package app.provider;

import android.app.Activity;
import android.widget.TextView;


import callback.ResultCallback;

public final class TrackingCallbackRunner implements ResultCallback {

    public final Activity activity;
    public final TextView textView;
    public final String bio;
    public final boolean large;

    public TrackingCallbackRunner(final Activity activity, final TextView textView, final String bio, final boolean large) {
        this.activity = activity;
        this.textView = textView;
        this.bio = bio;
        this.large = large;
    }

    @Override
    public final void onResult(final int status, final Object b) {
        final Activity activity = this.activity;
        final TextView textView = this.textView;
        final String bio = this.bio;
        final boolean large = this.large;
        if (status == 0)
            activity.runOnUiThread(new TrackingUpdateRunnable(activity, textView, bio, large));
    }
}
