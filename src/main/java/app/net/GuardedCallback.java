/*
 * Either forwards a result to another callback while its activity is still alive, or passes every
 * result to ListHelper.handleResult with a view. kind is fixed by the constructor used: 0 for the
 * feedback form and 1 for the list form.
 */
package app.net;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import callback.ResultCallback;
import app.domino.lobby.ListHelper;


public final class GuardedCallback
        implements ResultCallback {
    public final Activity activity;
    public final Object listener, extra;

    @Override
    public final void onResult(final int result, Object obj) {
        switch (kind) {
            case 0 -> {
                final Activity a = activity;
                ResultCallback y = (ResultCallback) listener;
                final String feedbackId = (String) extra;
                // Results that arrive after the activity is destroyed or finishing are dropped,
                // and so is any non-zero result. Only 0 posts util.DispatchRunnable kind 6, with
                // the listener and feedback id, to the UI thread.
                if (a.isDestroyed() || a.isFinishing()) {
                    return;
                }
                if (result == 0) {
                    a.runOnUiThread(
                            new util.DispatchRunnable(6, y, feedbackId));
                }
            }
            default -> {
                ListHelper.handleResult((ListHelper) listener, activity, (View) extra, result, obj);
            }
        }
    }

    public final int kind;

    public GuardedCallback(Activity a,
                           ResultCallback y,
                           String feedbackId) {
        kind = 0;
        activity = a;
        listener = y;
        extra = feedbackId;
    }

    public GuardedCallback(ListHelper h,
                           FragmentActivity a,
                           View view) {
        kind = 1;
        listener = h;
        activity = a;
        extra = view;
    }
}
