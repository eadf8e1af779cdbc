package chatroom.list;

import android.app.Dialog;
import android.view.View;

import animation.PermissionRequester;

/**
 * The cancel button of the "grant in settings" prompt: closes the prompt and reports the
 * permission request as denied.
 */
public final class CancelOnClickListener implements View.OnClickListener {

    public final PermissionRequester owner;
    public final Dialog dialog;
    public final int requestCode;

    public CancelOnClickListener(PermissionRequester owner, Dialog dialog, int requestCode) {
        this.owner = owner;
        this.dialog = dialog;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        PermissionRequester.dismissAndDeny(owner, dialog, requestCode);
    }
}
