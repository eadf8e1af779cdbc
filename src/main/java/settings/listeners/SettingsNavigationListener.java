/*
 * Starts each screen through an ActivityResultLauncher held by the settings fragment, so the
 * screen's result reaches the callback the launcher was registered with rather than being dropped.
 * SettingsPreferenceListener implements such a callback: result 1 finishes the settings activity
 * with 1, and 167 sends feedback.
 */
package settings.listeners;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.preference.Preference;

import com.velbetro.sayhi.profile.SettingsAccountNewActivity;
import com.velbetro.sayhi.profile.SettingsNewActivity;
import com.velbetro.sayhi.profile.SilentPeriodActivity;

import animation.ChatNavigation;

/**
 * Index 0 opens the account screen and 1 the silent period screen. Any other index opens the
 * system notification settings for one channel. All three are started through launcher.launch.
 */
public final class SettingsNavigationListener implements Preference.OnPreferenceClickListener {
  public final int index;
  public final SettingsNewActivity.SettingsPreferenceFragment settings;
  public final ActivityResultLauncher<Intent> launcher;

  public SettingsNavigationListener(
          SettingsNewActivity.SettingsPreferenceFragment settings, ActivityResultLauncher<Intent> launcher, int index) {
    this.index = index;
    this.settings = settings;
    this.launcher = launcher;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    openScreen(preference);
    // Returning true tells the preference the click was handled.
    return true;
  }

  public void openScreen(Preference preference) {
    switch (index) {
      case 0:
        SettingsNewActivity.SettingsPreferenceFragment fragment = this.settings;
        ActivityResultLauncher<Intent> resultLauncher = this.launcher;
        // Only the account screen gets the page transition, applied right after launch. The silent
        // period screen and the system screen open with the default animation.
        Intent intent = new Intent(fragment.getActivity(), SettingsAccountNewActivity.class);
        resultLauncher.launch(intent);
        ChatNavigation.applyPageTransition(fragment.getActivity());
        return;
      case 1:
        SettingsNewActivity.SettingsPreferenceFragment fragment2 = this.settings;
        ActivityResultLauncher<Intent> resultLauncher2 = this.launcher;
        Intent intent2 = new Intent(fragment2.getActivity(), SilentPeriodActivity.class);
        resultLauncher2.launch(intent2);
        return;
      default:
        SettingsNewActivity.SettingsPreferenceFragment fragment3 = this.settings;
        ActivityResultLauncher<Intent> resultLauncher3 = this.launcher;
        // Uses the platform's channel notification settings action. The package extra names this
        // app, and the channel extra names the channel whose settings are shown.
        Intent intent3 = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
        intent3.putExtra("android.provider.extra.APP_PACKAGE", fragment3.getContext().getPackageName());
        intent3.putExtra("android.provider.extra.CHANNEL_ID", "sayhi_notif");
        // A result from the system screen also returns through the launcher's callback.
        resultLauncher3.launch(intent3);
    }
  }
}
