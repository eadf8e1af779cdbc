/*
 * Preference click listener whose index picks an action on the settings fragment's activity. Index
 * 0 shows the block list fragment, 1 asks to confirm logout, and any other index sends feedback.
 * Yes on the logout prompt is DeleteAccountDialogListener with action 3, whose default branch
 * starts AccountTask code 1. No goes to SimpleDialogListener.
 */
package settings.listeners;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.voice.chatroom.R;

import com.velbetro.sayhi.profile.SettingsNewActivity;

import dialog.ChatDialogs;

public final class SettingsActionListener implements Preference.OnPreferenceClickListener {
  public final int index;
  public final SettingsNewActivity.SettingsPreferenceFragment settings;

  public SettingsActionListener(SettingsNewActivity.SettingsPreferenceFragment fragment, int actionIndex) {
    this.index = actionIndex;
    this.settings = fragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    handleClick(preference);
    // Returning true marks the click as handled, so the preference does no default handling of its
    // own.
    return true;
  }

  public void handleClick(Preference preference) {
    switch (index) {
      case 0:
        SettingsNewActivity.SettingsPreferenceFragment fragment = settings;
        FragmentActivity act = fragment.getActivity();
        ChatDialogs.BlockListFragment blockListFragment = new ChatDialogs.BlockListFragment();
        // The tag names this fragment in the activity's fragment manager.
        blockListFragment.show(act.getSupportFragmentManager(), "blockList");
        return;
      case 1:
        SettingsNewActivity.SettingsPreferenceFragment fragment2 = settings;
        FragmentActivity activity = fragment2.getActivity();
        new AlertDialog.Builder(activity).setTitle(R.string.logout_account)
          .setPositiveButton(R.string.yes, new DeleteAccountDialogListener(3, activity))
          .setNegativeButton(R.string.no, new SimpleDialogListener(2)).create()
          .show();
        return;
      default: // 2
        SettingsNewActivity.SettingsPreferenceFragment fragment3 = settings;
        com.velbetro.sayhi.ChatHelper.sendFeedback(fragment3.getActivity());
    }
  }
}
