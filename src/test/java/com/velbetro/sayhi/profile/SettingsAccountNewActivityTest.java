/*
 * Exercises the account settings screen. openAccountScreen signs in a new user, moves the main
 * pager to page 5, taps settings and builds the settings activity from its intent. It then clicks
 * pre_account and builds the account activity the same way, idling the main looper after each step
 * so that fragments and preferences exist. tap clicks an account preference by key. One test walks
 * the delete-account dialogs and expects the session to end; the other clears all data and expects
 * the screen to finish with result code 1.
 */
package com.velbetro.sayhi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen, reached from the profile page's settings, against the servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountNewActivityTest {

    private static SettingsAccountNewActivity openAccountScreen() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(5, false);
        // Idles so the switch to page 5, made without smooth scrolling, is in place before the
        // settings button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.bt_settings).performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        SettingsNewActivity settings = Robolectric.buildActivity(SettingsNewActivity.class, settingsIntent).setup().get();
        // The preference fragment attaches through the fragment manager, so without this idle
        // findFragmentById would return null and the call below would throw.
        shadowOf(Looper.getMainLooper()).idle();
        ((SettingsNewActivity.SettingsPreferenceFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.content)).findPreference("pre_account").performClick();
        Intent accountIntent = shadowOf(settings).getNextStartedActivity();
        SettingsAccountNewActivity account = Robolectric.buildActivity(SettingsAccountNewActivity.class, accountIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return account;
    }

    /**
     * Clicks the account fragment's preference with this key, then idles so whatever the click
     * posts, such as a dialog, is shown before the caller looks for it.
     */
    private static void tap(String key, SettingsAccountNewActivity account) {
        ((SettingsAccountNewActivity.AccountPreferenceFragment) account.getSupportFragmentManager()
                .findFragmentById(R.id.content)).findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingTheAccountWithAReasonEndsTheSessionThroughTheChatSocket() throws Exception {
        SettingsAccountNewActivity account = openAccountScreen();
        tap("pre_delete_account", account);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reasons dialog is an androidx AlertDialog, while the first and last dialogs are
        // platform ones; each cast must match its dialog.
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 (id 3) of the reasons list, clicked with no view.
        reasons.getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The reason field is left empty for the first press and filled only afterwards.
        EditText reason = confirm.findViewById(R.id.et);
        // the explanation is the one of the reason picked, "Something does not work"
        assertEquals(account.getString(R.string.delete_account_reason5_explain),
                ((android.widget.TextView) confirm.findViewById(R.id.tv_title)).getText().toString());

        // an empty reason is refused before any request
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(account.getString(R.string.error_empty_reason), ShadowToast.getTextOfLatestToast());
        // The session must still be active after the refused press.
        assertTrue(ChatSession.isLoggedIn());

        // The same confirm dialog is still used after the refusal; its positive button is pressed
        // again with text filled in.
        reason.setText("I don't use it any more");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The done toast is polled, because it appears only after the request is answered.
        assertTrue(SignIn.waitFor(() -> account.getString(R.string.delete_account_done).equals(ShadowToast.getTextOfLatestToast())));
        // the result comes over the chat socket (system event 9) and ends the session
        assertTrue(SignIn.waitFor(() -> !ChatSession.isLoggedIn()));
    }

    @Test
    public void clearingAllDataResetsTheSessionAndClosesTheScreen() throws Exception {
        SettingsAccountNewActivity account = openAccountScreen();
        tap("pre_clear_all_data", account);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing is polled rather than checked right after the click.
        assertTrue(SignIn.waitFor(account::isFinishing));
        // 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(account).getResultCode());
        assertFalse(ChatSession.isLoggedIn());
        // After the clear, isFirstLaunch is expected to report false.
        assertFalse(UserPrefs.isFirstLaunch(account));
    }
}
