/*
 * Dismisses the AlertDialog it was given when clicked. Every kind takes the same path, so kind
 * does not change the result.
 */
package app.domino.lobby;

import android.view.View;

import androidx.appcompat.app.AlertDialog;


public final class DialogDismissClick implements View.OnClickListener {

    public final int kind;
    public final AlertDialog dialog;

    public DialogDismissClick(AlertDialog dlg, int k) {
        kind = k;
        dialog = dlg;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The dialog field is read at click time, so it must be non-null by then, or
                // dismiss throws NullPointerException.
                AlertDialog dialog = this.dialog;
                dialog.dismiss();
                break;
            case 1:
                AlertDialog dialog2 = this.dialog;
                dialog2.dismiss();
                break;
            default:
                AlertDialog dialog3 = this.dialog;
                dialog3.dismiss();
                break;
        }
    }
}
