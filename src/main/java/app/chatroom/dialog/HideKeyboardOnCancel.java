/*
 * Handles cancellation of an input dialog: it hides the soft keyboard for the given field and
 * reports code -1 with null data to the callback.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import animation.AppUtils;
import callback.ResultCallback;

public final class HideKeyboardOnCancel implements DialogInterface.OnCancelListener {
    public final Activity activity;
    public final EditText inputField;
    public final ResultCallback callback;

    public HideKeyboardOnCancel(Activity a, EditText et, ResultCallback cb) {
        this.activity = a;
        this.inputField = et;
        this.callback = cb;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AppUtils.hideKeyboard(this.activity, this.inputField);
        // The keyboard is hidden before the callback runs, so whatever the callback shows next
        // starts without it.
        this.callback.onResult(-1, null);
    }
}
