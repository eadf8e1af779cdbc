/*
 * Click listener that dismisses the AlertDialog it was built with and does nothing else.
 */
package chat.messages;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogDismissListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
