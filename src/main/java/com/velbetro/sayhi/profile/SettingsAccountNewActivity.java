/*
 * Hosts the account settings screen: the activity adds AccountPreferenceFragment once and loads
 * the saved delete-request flag into an AccountViewModel that the fragment observes to update its
 * delete-account preference. The view model keeps that flag both in LiveData and in shared
 * preferences, and DeleteAccountCallback resets it through saveDeleteState. The clear-all-data
 * preference opens dialog 1932, while dialog 33 is the delete-account confirmation; both hand
 * their yes and no answers to listeners keyed by 0 or 1.
 */
package com.velbetro.sayhi.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.voice.chatroom.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import settings.listeners.DeleteAccountDialogListener;
import settings.listeners.SimpleDialogListener;
import animation.AppUtils;
import animation.ChatNavigation;
import app.provider.PreferenceObserver;
import ui.LayoutHelper;

public class SettingsAccountNewActivity extends SwipeActionBarActivity {

    /**
     * Obtained through the activity, so the activity and its fragment share one instance and one
     * delete flag.
     */
    public static final class AccountViewModel extends ViewModel {

        private MutableLiveData<Boolean> deleteState = new MutableLiveData<>();

        /**
         * Returned as a raw MutableLiveData, so callers can set it without touching the stored
         * preference.
         */
        public final MutableLiveData getDeleteState() {
            return deleteState;
        }

        public final void loadDeleteState(Activity a) {
            // Mode 0 is a private preferences file; the flag reads false when it was never stored.
            boolean b = a.getSharedPreferences("rxs", 0) .getBoolean("aCcDel", false);
            // setValue must run on the main thread; onCreate calls this there.
            deleteState.setValue(b);
        }

        public final void saveDeleteState(FragmentActivity a, boolean val) {
            // apply writes to disk in the background while the LiveData value changes at once.
            a.getSharedPreferences("rxs", 0).edit().putBoolean("aCcDel",val).apply();
            deleteState.setValue(val);
        }

        public static AccountViewModel obtain(FragmentActivity a) {
            // The same owner returns the same instance while the activity lives, including across
            // configuration changes.
            return new ViewModelProvider(a).get(AccountViewModel.class);
        }
    }

    public static class AccountPreferenceFragment extends PreferenceFragmentCompat {
        public static final int PREFERENCE_ID = 0;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String b) {
            setPreferencesFromResource(R.xml.preferences_account, b);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            Preference pref = findPreference("pre_delete_account");

            // The view exists here, so getActivity is the hosting activity and this is the same
            // view model that onCreate loaded.
            AccountViewModel a = AccountViewModel.obtain(getActivity());
            // Tied to the view lifecycle so the observer is removed when the fragment view is
            // destroyed and not added twice after recreation.
            a.getDeleteState().observe(getViewLifecycleOwner(), new PreferenceObserver(this, pref, 1));

            // The click handler gets the same view model that the observer watches.
            pref.setOnPreferenceClickListener(new PreferenceActionHandler(this, a, 2));

            Preference clearAll = findPreference("pre_clear_all_data");
            clearAll.setOnPreferenceClickListener(p -> {
                // Clearing all data asks first (dialog 1932 of the activity).
                requireActivity().showDialog(1932);
                // Returning true marks the click as handled.
                return true;
            });
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.setTransparentStatusBar(this, true);

        LayoutHelper.setContent(this, R.layout.layout_settings_new);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(toolbar.getContext().getText(R.string.action_settings));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        AccountViewModel a = AccountViewModel.obtain(this);
        a.loadDeleteState(this);

        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.content);
        // After recreation the fragment manager restores the fragment itself, so it is only added
        // when none is present; adding it every time would stack a second copy.
        if (f == null) {
            FragmentTransaction trans = fm.beginTransaction();
            f = new AccountPreferenceFragment();
            trans.add(R.id.content, f);
            trans.commit();
        }
    }

    public final static int PRIMARY_DIALOG_ID = 0;

    @SuppressLint("NewApi")
	@Override
    protected Dialog onCreateDialog(int dialogId, Bundle args) {
        // Activity.showDialog calls this with the id and builds each dialog once, reusing it on
        // later calls.
        switch (dialogId) {
        case 1932: {

            return new AlertDialog.Builder(this)
                    .setTitle(R.string.title_clear_all_data)
                    .setPositiveButton(R.string.yes, new DeleteAccountDialogListener(0, this))
                    .setNegativeButton(R.string.no, new SimpleDialogListener(0))
                    .create();
        }
        // Uses key 1 for both listeners where dialog 1932 uses 0, and adds a warning message under
        // the title.
        case 33: {

            return new AlertDialog.Builder(this)
                    .setTitle(R.string.delete_account)
                    .setMessage(R.string.ha_delete_account_warning)
                    .setPositiveButton(R.string.yes,
                            new DeleteAccountDialogListener(1, this))
                    .setNegativeButton(R.string.no,
                            new SimpleDialogListener(1))
                    .create();
        }
        }
        // Unknown ids return null, so no dialog is shown for them.
        return null;
    }

    @Override
	public boolean onOptionsItemSelected(final MenuItem item) {
    	switch (item.getItemId()) {
        case android.R.id.home:
			// The up arrow enabled in onCreate finishes through ChatNavigation.
			ChatNavigation.finishWithTransition(this, false);
        	return true;
        }
    	return super.onOptionsItemSelected(item);
    }
}
