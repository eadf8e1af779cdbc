/*
 * Passes a click, with the owner fragment and its dialog, to one of three ListHelper static
 * handlers. Kind 0 goes to onRechargeClick, kind 1 to onSignInClick, and any other kind to
 * onCancelClick. The clicked view itself is not used.
 */
package app.domino.lobby;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class GameClick implements View.OnClickListener {

    public final ListHelper owner;
    public final AlertDialog iVar;
    public final int kind;

    public GameClick(ListHelper frag, AlertDialog dlg, int k) {
        kind = k;
        owner = frag;
        iVar = dlg;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ListHelper.onRechargeClick(owner,iVar);
                break;
            case 1:
                ListHelper.onSignInClick(owner,iVar);
                break;
            default:
                ListHelper.onCancelClick(owner,iVar);
                break;
        }
    }

}
