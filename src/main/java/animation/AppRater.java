/*
 * Decides when to show a rate-this-app dialog and keeps the counters behind that decision in the
 * app's private SharedPreferences. The constructor loads saved state. showIfNeeded counts one more
 * use, saves it, and shows the dialog only once enough time and uses have passed and the user has
 * neither declined nor rated. The dialog's listeners change the flags through the static accessors
 * at the end, and persistState writes them back.
 */
package animation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.voice.chatroom.R;

import java.util.Date;

@SuppressLint("CommitPrefEdits")
public final class AppRater {

    private AppCompatActivity activity;
    private Date firstUseDate;
    private int useCount;
    private int sigEventCount;
    private int currentVersion;
    private boolean ratedCurrentVersion;
    private Date reminderRequestDate;
    private boolean declinedToRate;

    public AppRater(AppCompatActivity activity) {
        this.activity = activity;
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // State is read only once the first-use key exists. Otherwise every field keeps its Java
        // default: null dates, zero counts and false flags.
        if (prefs.contains("APPIRATER_FIRST_USE_DATE")) {

            long firstUseTs = prefs.getLong("APPIRATER_FIRST_USE_DATE", -1L);
            // -1 is the value saveState writes for a null date, so it maps back to null here.
            if (-1L != firstUseTs) {
                firstUseDate = new Date(firstUseTs);
            }
            long requestTs = prefs.getLong("APPIRATER_REMINDER_REQUEST_DATE", -1L);
            if (-1L != requestTs) {
                reminderRequestDate = new Date(requestTs);
            }
            useCount = prefs.getInt("APPIRATER_USE_COUNT", 0);
            sigEventCount = prefs.getInt("APPIRATER_SIG_EVENT_COUNT", 0);
            currentVersion = prefs.getInt("APPIRATER_CURRENT_VERSION", 0);
            ratedCurrentVersion = prefs.getBoolean("APPIRATER_RATED_CURRENT_VERSION", false);
            declinedToRate = prefs.getBoolean("APPIRATER_DECLINED_TO_RATE", false);
        }
    }

    private void saveState() {
        Context ctx = this.activity;
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Null dates are stored as -1 so the constructor can restore them as null. apply() writes
        // asynchronously.
        editor.putLong("APPIRATER_FIRST_USE_DATE", firstUseDate != null ? firstUseDate.getTime() : -1L);
        editor.putLong("APPIRATER_REMINDER_REQUEST_DATE", reminderRequestDate != null ? reminderRequestDate.getTime() : -1L);
        editor.putInt("APPIRATER_USE_COUNT", useCount);
        editor.putInt("APPIRATER_SIG_EVENT_COUNT", sigEventCount);
        editor.putInt("APPIRATER_CURRENT_VERSION", currentVersion);
        editor.putBoolean("APPIRATER_RATED_CURRENT_VERSION", ratedCurrentVersion);
        editor.putBoolean("APPIRATER_DECLINED_TO_RATE", declinedToRate);

        editor.apply();
    }

    public void showIfNeeded() {
        // The version stays -1 if the package lookup throws.
        int version = -1;
        try {
            AppCompatActivity a = this.activity;
            PackageInfo pi = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        this.currentVersion = version;

        if (firstUseDate == null) {
            firstUseDate = new Date();
        }

        // The use is counted and saved before the decision, so a call counts even when no dialog
        // appears.
        ++useCount;

        saveState();

        boolean showPrompt;
        Date dateNow = new Date();
        // 259200000 ms is three days. Example: first use four days ago, useCount 10 after this
        // call's increment, and neither flag set passes this test.
        showPrompt = dateNow.getTime() - firstUseDate.getTime() >= 259200000L
                    && useCount >= 10
                    && sigEventCount >= -1
                    && !declinedToRate && !ratedCurrentVersion;
        if (reminderRequestDate != null) {
            // A reminder date less than 86400000 ms (one day) ahead of now suppresses the prompt.
            // This includes a reminder date already in the past, whose difference is negative.
            if (reminderRequestDate.getTime() - dateNow.getTime() < 86400000L) {
                showPrompt = false;
            }
        }

        if (showPrompt) {
            Activity a = this.activity;
            final Dialog dialog = new Dialog(a, R.style.dialog_special);
            ShareUtils.setDialogDimAmount(dialog, 0.75f);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams parame = window.getAttributes();
            parame.windowAnimations = R.style.anim_shake;


            Resources resources = a.getResources();

            dialog.setContentView(R.layout.zappirater);
            ((TextView)dialog.findViewById(R.id.appirater_message_area)).setText(
                    resources.getString(R.string.APPIRATER_MESSAGE));

            Button rateButton = (Button) dialog.findViewById(R.id.appirater_rate_button);
            ui.ViewStyler.applyStyle(rateButton);
            rateButton.setText(resources.getString(R.string.APPIRATER_RATE_BUTTON));

            Button cancelButton = (Button) dialog.findViewById(R.id.appirater_cancel_button);
            ui.ViewStyler.applyStyle(cancelButton);

            // Touching outside does not dismiss the dialog. A back press cancels it, and the
            // cancel listener records that as a decline.
            dialog.setCanceledOnTouchOutside(false);

            rateButton.setOnClickListener(new MarketOnClickListener(this, dialog));
            cancelButton.setOnClickListener(new RateOnClickListener(this, dialog));
            dialog.setOnCancelListener(new AppRaterCancelListener(this));
            dialog.show();
        }
    }

    /**
     * Package-level accessors that the dialog's listeners use to reach this instance's activity
     * and flags. markDeclined and markRated change memory only, until persistState runs.
     */
    static AppCompatActivity getActivity(AppRater appRater) {
        return appRater.activity;
    }

    static void markDeclined(AppRater appRater) {
        appRater.declinedToRate = true;
    }

    static void markRated(AppRater appRater) {
        appRater.ratedCurrentVersion = true;
    }

    static void persistState(AppRater appRater) {
        appRater.saveState();
    }
}
