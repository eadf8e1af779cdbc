/*
 * When a dialog is dismissed, passes the owning game fragment and the dialog captured at
 * construction to DominoGameFragment.clearDialog.
 */
package app.domino.lobby;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import game.domino.DominoGameActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final DominoGameActivity.DominoGameFragment owner;
    public final AlertDialog dialog;

    public DismissListener(DominoGameActivity.DominoGameFragment frag, AlertDialog dlg) {
        owner = frag;
        dialog = dlg;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        // The DialogInterface argument is ignored; only the stored dialog is passed on.
        DominoGameActivity.DominoGameFragment.clearDialog(owner,dialog);
    }
}
