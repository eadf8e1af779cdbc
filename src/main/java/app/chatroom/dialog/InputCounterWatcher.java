/*
 * Keeps a counter view in step with an input field by writing the current length over a fixed
 * maximum of 200 after each change.
 */
package app.chatroom.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

final class InputCounterWatcher implements TextWatcher {
    final EditText text;
    final TextView counter;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length is read from the field rather than from s; for example, 37 characters show as
        // "37/200".
        String c = text.getText().length() + "/200";
        counter.setText(c);
    }

    InputCounterWatcher(EditText input, TextView max) {
        this.text = input;
        this.counter = max;
    }


    /**
     * Only onTextChanged does work; the other two callbacks are empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
