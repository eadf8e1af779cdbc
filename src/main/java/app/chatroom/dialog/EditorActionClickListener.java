/*
 * Turns any editor action on a text field, such as the keyboard's done or enter key, into a click
 * on the given view and reports the action as handled.
 */
package app.chatroom.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public final class EditorActionClickListener implements TextView.OnEditorActionListener {

    public final View view;

    public EditorActionClickListener(View btOk) {
        this.view = btOk;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The action id and event are ignored, so every editor action triggers the same click.
        view.performClick();
        return true;
    }
}
