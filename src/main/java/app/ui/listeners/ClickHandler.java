/*
 * Sends one View click to one of several actions, chosen by the integer given to the constructor,
 * so a single listener class can serve several screens. In each case the target is cast to the
 * type that case expects, so a wrong type and target pair throws ClassCastException when the view
 * is clicked. Cases 3, 4 and the default close a dialog, and case 5 deletes chat history on an
 * activity.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog.VipDialogFragment;
import app.floating.FloatingWindowController;
import app.voice.chatroom.R;

import com.firebase.ui.auth.ui.phone.SubmitConfirmationCodeFragment;
import com.ui.RankEarningsDialog;
import com.velbetro.sayhi.ChatHelper;

import animation.AppUtils;

import game.webgame.handlers.GameLauncher;

/// <summary>
/// 点击事件监听器
/// </summary>
public final class ClickHandler implements View.OnClickListener {
  public final int type;
  public final Object target;

  public ClickHandler(Object obj, int t) {
    this.type = t;
    this.target = obj;
  }

  @Override
  public void onClick(View v) {
    // Any type outside 0–5 goes to the default branch, which casts the target to
    // GameLauncher.RankDialogFragment.
    switch (type) {
      case 0 -> GiftDialogFragment.sendGift((GiftDialogFragment) target);
      case 1 -> SubmitConfirmationCodeFragment.g((SubmitConfirmationCodeFragment) target, v);
      case 2 -> FloatingWindowController.openChatRoom((FloatingWindowController) target);
      case 3 -> {
        Dialog d = (RankEarningsDialog) target;
        d.dismiss();
      }
      case 4 -> {
        androidx.fragment.app.DialogFragment d = (VipDialogFragment) target;
        d.dismiss();
      }
      case 5 -> {
        Activity a = (FragmentActivity) target;
        ChatHelper.deleteMessages(a, null);
        AppUtils.showToast(R.string.history_cleared, a);
        // After clearing, result code 168 is set on the activity, and its caller receives it if it
        // was started for a result.
        a.setResult(168);
      }
      default -> {
        androidx.fragment.app.DialogFragment d = (GameLauncher.RankDialogFragment) target;
        d.dismiss();
      }
    }
  }
}
