/*
 * A cancel listener that finishes the activity it was given whenever the dialog it is attached to
 * is cancelled.
 */
package app.chatroom.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public final FragmentActivity activity;

    public FinishOnCancelListener(FragmentActivity host) {
        activity = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
