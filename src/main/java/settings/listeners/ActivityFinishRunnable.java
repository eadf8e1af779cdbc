/*
 * Ends an activity with result code 1 in one of two ways, chosen by action. Action 0 sets the
 * tracking flag, releases the game room, closes the progress dialog and finishes at once. Any
 * other action shows a success toast and finishes with a page transition.
 */
package settings.listeners;

import android.app.Activity;

import app.voice.chatroom.R;

import com.velbetro.sayhi.TrackingInstant;

import animation.AppUtils;
import animation.ChatNavigation;

import app.domino.lobby.GameRoomManager;

public final class ActivityFinishRunnable implements Runnable {
  public final int action;
  public final Activity activity;

  public ActivityFinishRunnable(int action, Activity activity) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void run() {
    switch (action) {
      case 0:
        Activity activity = this.activity;
        TrackingInstant.initialized = true;
        GameRoomManager.release();
        com.velbetro.sayhi.ChatHelper.dismissProgressDialog();
        // Result 1 is the code that SettingsPreferenceListener.handleActivityResult answers by
        // finishing its own activity with 1 as well.
        activity.setResult(1);
        activity.finish();
        return;
      default:
        Activity a = this.activity;
        // Exceptions from the toast or the transition are caught and printed, so this branch does
        // not throw into the thread running it.
        try {
          AppUtils.showShortToastResOnUiThread(R.string.action_succeed, a);
          a.setResult(1);
          ChatNavigation.finishWithTransition(a, false);
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
  }
}
