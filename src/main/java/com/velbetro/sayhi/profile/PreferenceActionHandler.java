/*
 * One callback class serves several settings preferences, and the mode given at construction picks
 * its role. As an activity-result callback it updates a preference summary after the silent-period
 * screen or a ringtone picker returns. As a click listener it starts account deletion. The owner
 * and payload are cast to different types for each role: a Preference for results, an
 * AccountViewModel for clicks. Each instance must be built with the matching fragment and payload,
 * or those casts throw ClassCastException.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.preference.Preference;

import com.velbetro.sayhi.NotificationHelper;
import com.velbetro.sayhi.BuddyListManager;

/**
 * Mode 0 refreshes the silent-period text, and any other mode handles the ringtone picker result.
 * onDeleteAccountClick handles the account-deletion preference click.
 */
public final class PreferenceActionHandler implements androidx.activity.result.ActivityResultCallback<ActivityResult>, Preference.OnPreferenceClickListener {
    public final int mode;
    public final androidx.preference.PreferenceFragmentCompat owner;
    public final Object payload;

    @Override
    public final void onActivityResult(ActivityResult obj) {
        handleActivityResult(obj);
    }

    public final void handleActivityResult(Object obj) {
        // SettingsNewActivity registers mode 0 for the silent period and modes 1 and 16 for the
        // two sound preferences; both sound modes land in the default branch.
        switch (this.mode) {
            case 0: {
                SettingsNewActivity.SettingsPreferenceFragment f = (SettingsNewActivity.SettingsPreferenceFragment) this.owner;
                Preference p = (Preference) this.payload;
                final ActivityResult result = (ActivityResult) obj;
                f.getClass();
                // Any result other than RESULT_OK leaves the text as it was.
                if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                    // The summary is re-read from stored preferences through getSilentPeriodText,
                    // not taken from the result Intent.
                    p.setSummary(SettingsNewActivity.getSilentPeriodText(f.getContext()));
                    return;
                }
                return;
            }
            default: {
                SettingsNewActivity.SettingsPreferenceFragment f2 = (SettingsNewActivity.SettingsPreferenceFragment) this.owner;
                Preference p2 = (Preference) this.payload;
                final ActivityResult result = (ActivityResult) obj;
                f2.getClass();
                if (result != null && result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri uri = (Uri) result.getData().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    String str = "";
                    // When the picker returns a Uri, the summary shows that ringtone's title, or
                    // "" if RingtoneManager cannot resolve it. The Uri is then stored through
                    // NotificationHelper.setSoundUri.
                    if (uri != null) {
                        Ringtone r = RingtoneManager.getRingtone(f2.getActivity(), uri);
                        if (r != null) {
                            str = r.getTitle(f2.getActivity());
                        }
                        p2.setSummary(str);
                        NotificationHelper.setSoundUri(uri);
                        return;
                    }
                    // A null picked Uri, which the system picker returns for its silent choice,
                    // only blanks the summary and leaves the stored sound unchanged.
                    p2.setSummary("");
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        onDeleteAccountClick(preference);
        return true;
    }

    public final void onDeleteAccountClick(Preference preference) {
        SettingsAccountNewActivity.AccountPreferenceFragment f = (SettingsAccountNewActivity.AccountPreferenceFragment) this.owner;
        SettingsAccountNewActivity.AccountViewModel vm = (SettingsAccountNewActivity.AccountViewModel) this.payload;
        f.getClass();
        // Nothing happens while the delete state is still null. When it is true, which
        // AccountDeleteCallback sets after a successful request, deletion is requested with a null
        // reason and a DeleteAccountCallback. When it is false, dialog 33 is shown instead.
        if (vm.getDeleteState().getValue() != null) {
            if ((Boolean) vm.getDeleteState().getValue()) {
                BuddyListManager userCache = BuddyListManager.getInstance();
                Context context = f.getContext();
                DeleteAccountCallback rc = new DeleteAccountCallback(f, vm);
                userCache.getClass();
                BuddyListManager.requestAccountDeletion(context, rc, null);
                return;
            }
            f.getActivity().showDialog(33);
        }
    }

    public PreferenceActionHandler(androidx.preference.PreferenceFragmentCompat f_2, Object obj, int i) {
        this.mode = i;
        this.owner = f_2;
        this.payload = obj;
    }
}
