package settings.listeners;

import com.velbetro.sayhi.profile.SettingsAccountNewActivity;

/**
 * Closes the progress dialog shown through ChatHelper; as a Runnable it can be posted to the
 * thread that owns that dialog.
 */
public final class AccountCleanupTask implements Runnable {
  @Override
  public void run() {
    int p = SettingsAccountNewActivity.PRIMARY_DIALOG_ID;
    com.velbetro.sayhi.ChatHelper.dismissProgressDialog();
  }
}
