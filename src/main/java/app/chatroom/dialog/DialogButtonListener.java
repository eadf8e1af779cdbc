/*
 * Button listener for MusicPickerDialog; the owner's dialog is looked up only when a click
 * arrives.
 */
package app.chatroom.dialog;

import android.view.View;

/**
 * Type 0 calls cancel() on owner.getDialog(). Any other type runs MusicPickerDialog.confirmSelection.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int type;
    public final MusicPickerDialog owner;

    public DialogButtonListener(MusicPickerDialog owner, int par) {
        this.type = par;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // cancel() runs the dialog's cancel listener before dismissing it.
                owner.getDialog().cancel();
                break;
            default:
                MusicPickerDialog.confirmSelection(owner);
                break;
        }
    }
}
