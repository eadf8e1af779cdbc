/*
 * One instance serves three settings callbacks. An activity result either ends the activity or
 * sends feedback. A change to the vibrate switch stores the new state and plays a sample buzz when
 * it is turned on. A click, chosen by index, opens the clear-history prompt or the About screen.
 */
package settings.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.voice.chatroom.R;

import com.velbetro.sayhi.profile.AboutActivity;
import com.velbetro.sayhi.profile.SettingsNewActivity;
import com.velbetro.sayhi.NotificationHelper;

import app.chatroom.dialog.MessageDialogBuilder;

import animation.ChatNavigation;

import java.io.Serializable;

/**
 * One object serves three callbacks. handleActivityResult handles an activity result,
 * onVibrateChanged a changed preference value, and handleClick a preference click chosen by index.
 */
public final class SettingsPreferenceListener
  implements Preference.OnPreferenceChangeListener, androidx.activity.result.ActivityResultCallback<ActivityResult>, Preference.OnPreferenceClickListener {

  /**
   * Only handleClick reads index: 2 opens the clear-history prompt, and any other value opens the
   * About screen.
   */
  public final int index;
  public final SettingsNewActivity.SettingsPreferenceFragment settings;

  public SettingsPreferenceListener(SettingsNewActivity.SettingsPreferenceFragment fragment, int index) {
    this.settings = fragment;
    this.index = index;
  }

  @Override
  public void onActivityResult(ActivityResult res) {
    handleActivityResult(res);
  }

  /**
   * The parameter is an Object that is cast, so anything other than an ActivityResult throws
   * ClassCastException.
   */
  public void handleActivityResult(Object res) {
    SettingsNewActivity.SettingsPreferenceFragment fragment = this.settings;
    ActivityResult activityResult = (ActivityResult) res;
    Activity act = fragment.getActivity();
    // A detached fragment has no activity; the null check then skips the result instead of
    // failing.
    if (act != null && activityResult != null) {
      int resultCode = activityResult.getResultCode();
      // Result 1 is passed on, so a chain of screens closes together. For example, a child
      // returning 1 makes this activity finish with 1, and its own caller then receives 1.
      if (resultCode == 1) {
        act.setResult(1);
        act.finish();
      } else if (resultCode == 167) {
        com.velbetro.sayhi.ChatHelper.sendFeedback(act);
      }
    }
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // Returning true lets the preference keep the new value.
    onVibrateChanged((Serializable) newValue);
    return true;
  }

  public void onVibrateChanged(Serializable data) {
    SettingsNewActivity.SettingsPreferenceFragment fragment = this.settings;
    // The new value must be a Boolean. A null value would throw when unboxed at the if below.
    Boolean enabled = (Boolean) data;
    NotificationHelper.setVibrateEnabled(enabled);
    if (enabled) {
      Context context = fragment.getContext();
      Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      // Pattern values alternate off and on durations in milliseconds: wait 200, buzz 150, wait
      // 100, buzz 300, which is 750 ms in total. Repeat index -1 plays it once.
      v.vibrate(new long[]{200, 150, 100, 300}, -1);
    }
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    handleClick(preference);
    return true;
  }

  public void handleClick(Preference preference) {
    switch (index) {
      case 2:
        SettingsNewActivity.SettingsPreferenceFragment fragment = this.settings;
        FragmentActivity activity = fragment.getActivity();
        MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(activity, false);
        dialogBuilder.setTitle(R.string.title_select_action);
        dialogBuilder.setMessage(R.string.title_clear_history);
        // Only the positive button clears history; the negative listener does nothing.
        dialogBuilder.setPositiveButton(R.string.yes, new HistoryClearListener(activity));
        dialogBuilder.setNegativeButton(R.string.no, new NoOpDialogListener());
        dialogBuilder.show();
        return;
      default:
        SettingsNewActivity.SettingsPreferenceFragment fragment2 = this.settings;
        Intent intent = new Intent(fragment2.getActivity(), AboutActivity.class);
        // The screen is started on the fragment, not through a launcher, so no result from the
        // About screen comes back here.
        fragment2.startActivity(intent);
        ChatNavigation.applyPageTransition(fragment2.getActivity());
    }
  }
}
