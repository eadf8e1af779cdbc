/*
 * Passes a click, with the owner fragment and its dialog, to ListHelper. Kind 0 calls onOkClick
 * and any other kind calls onCloseClick. The clicked view is not used.
 */
package app.domino.lobby;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class RoomClick implements View.OnClickListener {

    public final ListHelper owner;
    public final AlertDialog iVar;
    public final int kind;

    public RoomClick(ListHelper frag, AlertDialog dlg, int k) {
        kind = k;
        owner = frag;
        iVar = dlg;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ListHelper.onOkClick(owner, iVar);
                break;
            default:
                ListHelper.onCloseClick(owner,iVar);
                break;
        }
    }

}
