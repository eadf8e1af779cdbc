package app.domino.lobby;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class GameClick implements View.OnClickListener {

    public final GameScreen owner;
    public final AlertDialog iVar;
    public final int kind;

    public GameClick(GameScreen frag, AlertDialog dlg, int k) {
        kind = k;
        owner = frag;
        iVar = dlg;
    }

    @Override
    public final void onClick(View v) {
        // Each handler receives the same dialog from iVar; kinds other than 0 and 1 count as
        // cancel.
        switch (kind) {
            case 0:
                GameScreen.onRechargeClick(owner,iVar);
                break;
            case 1:
                GameScreen.onSignInClick(owner,iVar);
                break;
            default:
                GameScreen.onCancelClick(owner,iVar);
                break;
        }
    }

}
