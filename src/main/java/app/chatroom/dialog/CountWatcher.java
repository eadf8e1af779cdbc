/*
 * Keeps a counter view showing the edited text's length out of 100 after every change.
 */
package app.chatroom.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class CountWatcher implements TextWatcher {
    final TextView countView;
    CountWatcher(TextView tv) {
        countView = tv;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public final void afterTextChanged(Editable et) {
        // Example: after typing 42 characters the counter reads 42/100.
        countView.setText(et.length() + "/100");
    }
}
