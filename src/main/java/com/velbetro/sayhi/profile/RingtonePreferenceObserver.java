/*
 * Keeps a ringtone preference's summary in step with the stored notification sound. Each change of
 * the observed value triggers a fresh lookup of the sound URI; the value passed in is ignored. A
 * found URI has its ringtone title shown as the summary and is also handed to NotificationHelper.
 */
package com.velbetro.sayhi.profile;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;

import com.velbetro.sayhi.NotificationHelper;

public final class RingtonePreferenceObserver implements Observer {
    public final SettingsNewActivity.SettingsPreferenceFragment fragment;
    public final Preference preference;

    @Override
    public final void onChanged(Object value) {
        Fragment fragment = this.fragment;
        Preference preference = this.preference;
        Uri u = SettingsNewActivity.getNotificationSoundUri(fragment.getContext());
        if (u != null) {
            // The summary falls back to an empty title when RingtoneManager cannot resolve a
            // Ringtone, but the URI is still passed to NotificationHelper.
            String title = "";
            Ringtone ringtone = RingtoneManager.getRingtone(fragment.getActivity(), u);
            if (ringtone != null) {
                title = ringtone.getTitle(fragment.getActivity());
            }

            preference.setSummary(title);
            NotificationHelper.setSoundUri(u);
        } else {
            // With no stored URI the summary is cleared and NotificationHelper is left unchanged.
            preference.setSummary("");
        }
    }

    public RingtonePreferenceObserver(SettingsNewActivity.SettingsPreferenceFragment fragment, Preference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }
}
