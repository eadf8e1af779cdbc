/*
 * Dialog click listener that finishes the given activity for any button, ignoring the dialog and
 * the button index.
 */
package app.chatroom.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final FragmentActivity activity;

    public FinishOnClickListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
