package settings.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.UserPrefs;

/**
 * The account screen's work, chosen by kind. As a Runnable, on a background thread: 1 logs out
 * (the stored login goes, the session is reset) and 15 clears all local data (chat history and
 * cached people); each then closes the screen on the UI thread. As a dialog listener, 16 is the
 * way back out of the delete-account dialog: for the reasons from the fourth on (value is the
 * reason's index) it opens the feedback mail instead.
 */
public final class AccountTask implements Runnable, DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final int value;

    public AccountTask(int kind, Activity activity, int value) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                UserPrefs.wipeUserCredentials(activity);
                ChatSession.reset();
                activity.runOnUiThread(new ActivityFinishRunnable(0, activity));
                break;
            case 15:
                com.velbetro.sayhi.ChatHelper.deleteMessages(activity, null);
                ChatSession.reset();
                activity.runOnUiThread(new AccountCleanupTask());
                activity.runOnUiThread(new ActivityFinishRunnable(1, activity));
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 16 && value >= 3) {
            com.velbetro.sayhi.ChatHelper.sendFeedback(activity);
        }
        dialog.dismiss();
    }
}
