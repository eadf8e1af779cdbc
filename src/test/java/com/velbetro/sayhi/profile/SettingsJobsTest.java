/*
 * Covers the settings screen opened from the profile page. openSettings builds the settings
 * activity from the intent the profile's settings button starts for a result, and keeps both it
 * and its preference fragment in fields. tap clicks a preference by key and returns the intent
 * that click starts for a result. It reads both fields, so openSettings must run first. The tests
 * cover a picked ringtone becoming the notification sound, the channel settings intent, quiet
 * hours set in SilentPeriodActivity and fed back as a result, and the block list's empty state.
 * They also cover logout to the first-time login screen and the about, help and tutorial pages.
 */
package com.velbetro.sayhi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.provider.MyProfileFragmentTest;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.RmFirstTimeLoginActivity;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.NotificationHelper;
import com.velbetro.sayhi.viewhelper.TutorialActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, from the profile page: sounds, quiet hours, the block list, logout; about, help and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Set by openSettings and null until it runs.
     */
    private SettingsNewActivity settings;
    /**
     * Also set by openSettings; the logout test leaves it unset because it does not use tap.
     */
    private SettingsNewActivity.SettingsPreferenceFragment fragment;

    /**
     * Idling after setup lets the preference fragment attach before findFragmentById looks it up.
     */
    private void openSettings() throws Exception {
        RmChatRoomListActivity screen = MyProfileFragmentTest.openProfile();
        screen.findViewById(R.id.bt_settings).performClick();
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingsNewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (SettingsNewActivity.SettingsPreferenceFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Taps a setting and returns the screen it starts for a result. */
    private Intent tap(String key) {
        fragment.findPreference(key).performClick();
        // Robolectric returns null when nothing was started for a result, and reading .intent then
        // throws.
        return shadowOf(settings).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aPickedSoundIsShownUnderItsSetting() throws Exception {
        openSettings();
        Intent picker = tap("solo_sound");
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri chime = Uri.parse("content://media/internal/audio/media/7");
        // Hands the Uri back as if the ringtone picker had returned RESULT_OK with it in
        // EXTRA_RINGTONE_PICKED_URI.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        shadowOf(Looper.getMainLooper()).idle();
        // the notifications' sound from now on (the host has no ringtone titles to show)
        Field sound = NotificationHelper.class.getDeclaredField("soundUri");
        sound.setAccessible(true);
        assertEquals(chime, sound.get(null));

        // the notification sound belongs to the app's channel: its system settings open
        Intent channel = tap("pre_sound_new");
        // These are the literal values of Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS and
        // Settings.EXTRA_CHANNEL_ID.
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", channel.getAction());
        assertEquals("sayhi_notif", channel.getStringExtra("android.provider.extra.CHANNEL_ID"));
    }

    @Test
    public void quietHoursAreSavedUnlessStartAndEndAreTheSame() throws Exception {
        openSettings();
        Preference quiet = fragment.findPreference("pre_silent_period");
        // With no quiet hours saved, the summary is empty rather than null; a null summary would
        // make toString throw.
        assertEquals("", quiet.getSummary().toString());
        // over midnight: from 22:00 to 07:30
        setQuietHours(22, 0, 7, 30);
        // Each hour and minute is shown as two digits, so 7 and 30 appear as 07:30.
        assertEquals("22:00 - 07:30", quiet.getSummary().toString());

        // the same start and end: "Invalid input", and the hours stay as they were
        setQuietHours(9, 15, 9, 15);
        // After the rejected equal pair, both the preference summary and the text
        // getSilentPeriodText gives for this context keep the earlier value.
        assertEquals(settings.getString(R.string.error_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("22:00 - 07:30", quiet.getSummary().toString());
        assertEquals("22:00 - 07:30", SettingsNewActivity.getSilentPeriodText(settings));
    }

    /**
     * Opens SilentPeriodActivity from the setting, ticks its enable box and sets both pickers. It
     * leaves with a back key and passes the activity's result code and intent to the settings
     * screen, as if that screen had received them. The final idle lets the summary update.
     */
    private void setQuietHours(int startHour, int startMinute, int endHour, int endMinute) {
        Intent open = tap("pre_silent_period");
        SilentPeriodActivity quiet = Robolectric.buildActivity(SilentPeriodActivity.class, open).setup().get();
        ((CheckBox) quiet.findViewById(R.id.cb_enable_silent_period)).setChecked(true);
        TimePicker start = quiet.findViewById(R.id.picker_start);
        TimePicker end = quiet.findViewById(R.id.picker_end);
        start.setHour(startHour);
        start.setMinute(startMinute);
        end.setHour(endHour);
        end.setMinute(endMinute);
        // onKeyDown is called directly rather than through dispatch, so only the activity's own
        // back handling runs.
        quiet.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity done = shadowOf(quiet);
        shadowOf(settings).receiveResult(open, done.getResultCode(), done.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBlockListEndsAtTheSessionKey() throws Exception {
        openSettings();
        // The block list is a dialog fragment tagged blockList; the idle lets its transaction
        // commit so findFragmentByTag finds it and its view exists.
        fragment.findPreference("pre_block_list").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment blocked = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("blockList");
        TextView hint = blocked.getView().findViewById(android.R.id.hint);
        // the list's request carries nothing but the session-keyed "ed": the replacement can't
        // answer it, and the app says there is nothing to show
        assertTrue(SignIn.waitFor(() -> settings.getString(R.string.error_no_data_cry).equals(hint.getText().toString())));
        // Besides the empty-list hint, a try-later toast is expected.
        assertEquals(settings.getString(R.string.error_try_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutLeadsBackToTheLoginScreen() throws Exception {
        // Builds the settings screen by hand rather than through openSettings, keeping the opening
        // intent so the result can be delivered against it later.
        RmChatRoomListActivity screen = MyProfileFragmentTest.openProfile();
        screen.findViewById(R.id.bt_settings).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingsNewActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((SettingsNewActivity.SettingsPreferenceFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content))
                .findPreference("pre_logout").performClick();
        // The logout confirmation is a platform AlertDialog, reached through ShadowAlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(SignIn.waitFor(settings::isFinishing));
        // Only the settings screen's result code goes back, with no data intent, and the main
        // screen is expected to finish on it.
        shadowOf(screen).receiveResult(open, shadowOf(settings).getResultCode(), null);
        assertTrue(screen.isFinishing());
        // A fresh main activity built after logout must start the first-time login screen as its
        // first activity.
        RmChatRoomListActivity again = Robolectric.buildActivity(RmChatRoomListActivity.class).setup().get();
        assertEquals(RmFirstTimeLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutHelpAndTheTutorialShowTheirPages() throws Exception {
        openSettings();
        fragment.findPreference("pre_about").performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The name line is the app name, a space and 1.0.
        assertEquals(about.getString(R.string.app_name) + " 1.0", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());

        about.findViewById(R.id.bt_help).performClick();
        SafetyTipsActivity help = Robolectric.buildActivity(SafetyTipsActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("https://www.chatapp.example/help.html?lan=en", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        // The help screen's action bar title is the plugin_sayhihelp string.
        assertEquals(about.getString(R.string.plugin_sayhihelp), help.getSupportActionBar().getTitle().toString());

        // The about screen's icon starts the tutorial.
        about.findViewById(R.id.iv_icon).performClick();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        RecyclerView pages = tutorial.findViewById(android.R.id.list);
        // The tutorial has exactly five pages.
        assertEquals(5, pages.getAdapter().getItemCount());
        // the first page's picture from the tips host replaces the loading view
        assertTrue(SignIn.waitFor(() -> tutorial.findViewById(R.id.loading).getVisibility() == View.GONE));
        // Row 0 is cast straight to ImageView, so each page's item view must be the image itself
        // and not a layout around it.
        assertTrue(((ImageView) pages.getChildAt(0)).getDrawable() != null);
    }
}
