/*
 * Dialog button listener that hides the soft keyboard for the input field and then hands the
 * field's text to the callback with code 0.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import animation.AppUtils;
import callback.ResultCallback;

public final class InputConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText input;
    public final ResultCallback callback;

    public InputConfirmListener(Activity activity, EditText input, ResultCallback callback) {
        this.activity = activity;
        this.input = input;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.hideKeyboard(this.activity, this.input);
        // The text is read at click time and converted with toString, so an empty field gives an
        // empty string rather than null.
        this.callback.onResult(0, this.input.getText().toString());
    }
}
