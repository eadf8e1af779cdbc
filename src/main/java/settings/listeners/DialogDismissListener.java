/*
 * Click listener that dismisses the dialog it holds. Every action value, 0 to 6 or any other,
 * takes the same step, so action does not change the outcome.
 */
package settings.listeners;

import android.view.View;

import android.app.Dialog;




public final class DialogDismissListener implements View.OnClickListener {
  public final int action;
  public final Dialog dialog;

  /**
   * Arguments come in dialog-then-action order, the reverse of the field order.
   */
  public DialogDismissListener(Dialog dialog, int action) {
    this.action = action;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    // Any value outside 0 to 5 reaches default, which also dismisses.
    switch (action) {
      case 0:
        Dialog dialog = this.dialog;
        dialog.dismiss();
        return;
      case 1:
        this.dialog.dismiss();
        return;
      case 2:
        this.dialog.dismiss();
        return;
      case 3:
        this.dialog.dismiss();
        return;
      case 4:
        Dialog bottomSheetDialog = this.dialog;
        bottomSheetDialog.dismiss();
        return;
      case 5:
        Dialog dialog2 = this.dialog;
        dialog2.dismiss();
        return;
      default: // 6
        Dialog bottomSheetDialog2 = this.dialog;
        bottomSheetDialog2.dismiss();
    }
  }
}
