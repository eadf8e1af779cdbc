/*
 * Positive button of the clear-history prompt built in SettingsPreferenceListener. It deletes
 * messages, shows a confirmation toast and sets result 168.
 */
package settings.listeners;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;


import animation.AppUtils;

public final class HistoryClearListener implements DialogInterface.OnClickListener {
  public final FragmentActivity activity;

  public HistoryClearListener(FragmentActivity fragmentActivity) {
    this.activity = fragmentActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FragmentActivity act = this.activity;
    com.velbetro.sayhi.ChatHelper.deleteMessages(act, null);
    AppUtils.showLongToastResOnUiThread(R.string.history_cleared, act);
    // The result is only set here, not finished; the activity reports 168 when it later closes.
    act.setResult(168);
  }
}
