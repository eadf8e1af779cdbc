package chat.messages;

import android.view.View;

/**
 * Click handler that only calls dismiss on the object it was given.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final androidx.appcompat.app.i_2 dialog;

    public DialogDismissListener(androidx.appcompat.app.i_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
