/*
 * Builds the settings activity with no intent and idles the main looper so its preference fragment
 * attaches. It then checks that the fragment and its pre_about preference exist, and that clicking
 * the preference starts AboutActivity, matched by component class name.
 */
package com.velbetro.sayhi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen lists its settings, and its entries open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNewActivityTest {

    @Test
    public void aboutOpensTheAboutScreen() {
        SettingsNewActivity activity = Robolectric.buildActivity(SettingsNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsNewActivity.SettingsPreferenceFragment fragment = (SettingsNewActivity.SettingsPreferenceFragment)
                activity.getSupportFragmentManager().findFragmentById(app.voice.chatroom.R.id.content);
        // A null here points to a missing fragment, caught before a later null dereference could
        // hide the cause.
        assertNotNull(fragment);
        Preference about = fragment.findPreference("pre_about");
        assertNotNull(about);
        about.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }
}
