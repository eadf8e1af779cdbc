/*
 * Refreshes a status icon on a text view by calling RmTracking.setStatusIcon with the stored
 * activity, view, bio and size flag. It always passes false as the fourth argument.
 * TrackingCallbackRunner posts it to the UI thread.
 */
package app.provider;

import android.app.Activity;
import android.widget.TextView;

import app.voice.chatroom.RmTracking;

final class TrackingUpdateRunnable implements Runnable {

    final Activity activity;
    final TextView textView;
    final String bio;
    final boolean large;

    TrackingUpdateRunnable(final Activity activity, final TextView textView, final String bio, final boolean large) {
        this.activity = activity;
        this.textView = textView;
        this.bio = bio;
        this.large = large;
    }

    @Override
    public final void run() {
        final Activity activity = this.activity;
        final TextView textView = this.textView;
        final String bio = this.bio;
        final boolean large = this.large;
        RmTracking.setStatusIcon(activity, textView, bio, false, large);
    }
}
