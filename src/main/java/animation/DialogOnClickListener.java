/*
 * Click handler that forwards to PermissionRequester.openAppSettings with the stored requester,
 * dialog, activity and request code.
 */
package animation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class DialogOnClickListener implements View.OnClickListener {
public final PermissionRequester owner;
public final Dialog dialog;
public final Activity activity;
public final boolean dismissOnClick;
public final int requestCode;

   public DialogOnClickListener(final PermissionRequester checker, final androidx.appcompat.app.AlertDialog dlg, final Activity activity, final int requestCode) {
       this.owner = checker;
       this.dialog = dlg;
       this.activity = activity;
       // The constructor fixes this at false, so every click passes false to openAppSettings.
       this.dismissOnClick = false;
       this.requestCode = requestCode;
   }

    @Override
    public final void onClick(final View v) {
        PermissionRequester.openAppSettings(this.owner, this.dialog, this.activity, this.dismissOnClick, this.requestCode);
    }
}
