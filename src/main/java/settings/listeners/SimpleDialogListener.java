package settings.listeners;

import android.content.DialogInterface;

import com.velbetro.sayhi.profile.SettingsAccountNewActivity;

/**
 * No branch does anything, so a click does nothing beyond the dialog's own closing.
 */
public final class SimpleDialogListener implements DialogInterface.OnClickListener {

  public final int actionCode;

  /**
   * SettingsActionListener passes 2, which falls to the default branch.
   */
  public SimpleDialogListener(int actionCode) {
    this.actionCode = actionCode;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (actionCode) {
      case 0:
        int c = SettingsAccountNewActivity.PRIMARY_DIALOG_ID;
        return;
      case 1:
        int x = SettingsAccountNewActivity.PRIMARY_DIALOG_ID;
        return;
      default: // 2
    }
  }
}
