package app.domino.lobby;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class RoomClick implements View.OnClickListener {

    public final GameScreen owner;
    public final AlertDialog iVar;
    public final int kind;

    public RoomClick(GameScreen frag, AlertDialog dlg, int k) {
        kind = k;
        owner = frag;
        iVar = dlg;
    }

    @Override
    public final void onClick(View v) {
        // kind 0 goes to onOkClick, any other value to onCloseClick, both with the stored dialog.
        switch (kind) {
            case 0:
                GameScreen.onOkClick(owner, iVar);
                break;
            default:
                GameScreen.onCloseClick(owner,iVar);
                break;
        }
    }

}
