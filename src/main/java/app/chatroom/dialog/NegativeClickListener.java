/*
 * Dialog button listener that reports code -2 with an empty string to its callback, whichever
 * button was pressed.
 */
package app.chatroom.dialog;

import android.content.DialogInterface;

import callback.ResultCallback;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final ResultCallback callback;

    public NegativeClickListener(ResultCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.onResult(-2, "");
    }

}
