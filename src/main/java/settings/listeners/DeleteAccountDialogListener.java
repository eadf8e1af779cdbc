/*
 * Dialog click handler whose action value picks one step of the account deletion and logout flow.
 * Action 1 lists deletion reasons and reuses this class with action 2 for the chosen item. Action
 * 2 shows an explanation and a text box, and its positive button goes to
 * DeleteReasonClickListener. Action 0 and any value above 2 show a wait dialog and start
 * AccountTask on a new thread, with codes 15 and 1. For actions 0 to 2 the activity must be a
 * FragmentActivity, or the cast throws.
 */
package settings.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import app.chatroom.dialog.MessageDialogBuilder;

import com.velbetro.sayhi.profile.DeleteReasonClickListener;
import com.velbetro.sayhi.profile.SettingsAccountNewActivity;

public final class DeleteAccountDialogListener implements DialogInterface.OnClickListener {

  public final int action;
  public final Activity activity;

  public DeleteAccountDialogListener(int action, Activity activity) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (action) {
      case 0:
        FragmentActivity fa0 = (FragmentActivity) activity;
        int theme0 = SettingsAccountNewActivity.PRIMARY_DIALOG_ID;
        com.velbetro.sayhi.ChatHelper.showWaitDialog(fa0);
        // The task runs on its own thread while the wait dialog shown above stays on screen.
        new Thread(new AccountTask(15, fa0, 0)).start();
        return;
      case 1:
        FragmentActivity fa = (FragmentActivity) activity;
        int theme = SettingsAccountNewActivity.PRIMARY_DIALOG_ID;
        // The list has five entries, so the which value seen later by action 2 ranges from 0 to 4.
        String[] reasons = new String[]{
          fa.getString(R.string.delete_account_reason1),
          fa.getString(R.string.delete_account_reason2),
          fa.getString(R.string.delete_account_reason4),
          fa.getString(R.string.delete_account_reason5),
          fa.getString(R.string.delete_account_reason6)
        };
        MessageDialogBuilder d = new MessageDialogBuilder(fa, true);
        d.setTitle(R.string.title_select_action);
        // The nested listener receives which as the index of the tapped entry in reasons.
        d.setItems(reasons, new DeleteAccountDialogListener(2, fa));
        d.show();
        return;
      case 2:
        FragmentActivity fa2 = (FragmentActivity) activity;
        int th = SettingsAccountNewActivity.PRIMARY_DIALOG_ID;
        String negativeText;
        String explanation;
        // the explanation and the negative button depend on the chosen reason
        if (which == 0 || which == 1) {
          explanation = fa2.getString(R.string.delete_account_reason1_2_explain);
          negativeText = fa2.getString(R.string.return_back);
        } else if (which == 2) {
          explanation = fa2.getString(R.string.delete_account_reason4_explain);
          negativeText = fa2.getString(R.string.return_back);
        } else if (which == 3) {
          explanation = fa2.getString(R.string.delete_account_reason5_explain);
          negativeText = fa2.getString(R.string.feedback);
        } else {
          // Index 4, the last reason, lands here: no explanation text, and the negative button
          // reads feedback, as it does for index 3.
          negativeText = fa2.getString(R.string.feedback);
          explanation = "";
        }
        View view = LayoutInflater.from(fa2).inflate(R.layout.delete_account, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(explanation);
        EditText reasonInput = (EditText) view.findViewById(R.id.et);
        // The negative button passes which to AccountTask code 16, so the task receives the chosen
        // reason index. The positive button hands the text box to DeleteReasonClickListener.
        new AlertDialog.Builder(fa2).setTitle(R.string.delete_account).setView(view)
          .setPositiveButton(R.string.delete_account, new DeleteReasonClickListener(reasonInput, fa2))
          .setNegativeButton(negativeText, new AccountTask(16, fa2, which)).create().show();
        return;
      default:
        // SettingsActionListener builds this class with action 3 for its logout confirmation, and
        // that value lands here and starts AccountTask code 1.
        Activity act = activity;
        com.velbetro.sayhi.ChatHelper.showWaitDialog(act);
        new Thread(new AccountTask(1, act, 0)).start();
    }
  }
}
