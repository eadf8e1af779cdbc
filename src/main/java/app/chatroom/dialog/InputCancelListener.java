/*
 * Dialog button listener that hides the soft keyboard for the input field and then reports code -1
 * with a null result to the callback, discarding any typed text; InputConfirmListener is the
 * counterpart that reports code 0.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import animation.AppUtils;
import callback.ResultCallback;

public final class InputCancelListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText input;
    public final ResultCallback callback;

    public InputCancelListener(Activity activity, EditText input, ResultCallback callback) {
        this.activity = activity;
        this.input = input;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.hideKeyboard(this.activity, this.input);
        this.callback.onResult(-1, null);
    }
}
