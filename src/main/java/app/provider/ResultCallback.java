/*
 * Receives an asynchronous result and moves the follow-up onto the UI thread, according to which
 * constructor built it. The MyProfileFragment form (kind 0) posts a ProfileUpdateTask with the
 * code, the view and the new name. The Activity form (kind 1) posts MultiTaskRunnable kind 5, and
 * only when the result is 0. Neither form uses the data argument.
 */
package app.provider;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;


/**
 * A general result callback dispatch class.
 */
public final class ResultCallback implements callback.ResultCallback {
    public final int kind;
    public final Object target;
    public final String text;
    public final View view;

    public ResultCallback(Activity activity, TextView followTV, String message) {
        kind = 1;
        target = activity;
        text = message;
        view = followTV;
    }

    public ResultCallback(MyProfileFragment fragment5, View view, String s) {
        kind = 0;
        target = fragment5;
        this.view = view;
        text = s;
    }

    @Override
    public final void onResult(int result, Object data) {
        switch (kind) {
            case 0: {// MyProfileFragment
                MyProfileFragment target2 = (MyProfileFragment) target;
                View value = view;
                String newName = text;

                final Activity activity = target2.getActivity();
                // A detached fragment returns null here, and the result is then dropped.
                if (activity != null) {
                    activity.runOnUiThread(new ProfileUpdateTask(target2, result, value, newName));
                }
            }
            break;
            default:
                Activity activity = (Activity) target;
                String input = text;
                TextView followTV = (TextView) view;

                // result: 0 for success
                if (result == 0) {
                    // Any non-zero result is ignored, so nothing runs on failure.
                    activity.runOnUiThread(new MultiTaskRunnable(5, input, followTV));
                }
        }
    }

}
