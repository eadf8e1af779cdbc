/*
 * Closes the given AlertDialog when clicked; kind is stored, but 0, 1 and every other value all
 * end in the same dismiss() call.
 */
package app.provider;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {

    public final int kind;
    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            default:
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
        }
    }
}
