/*
 * Hosts the main settings screen. onCreate installs SettingsPreferenceFragment, which wires each
 * preference to its click, change or activity-result handler. The activity listens for two local
 * broadcasts only between onStart and onStop. Static helpers format the stored silent period for
 * summaries and read the sound of the notification channel, creating the channel if needed. A
 * result code of 1 for request 1502 closes this screen and passes the same code on.
 */
package com.velbetro.sayhi.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.Preference;

import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.UserPrefs;

import animation.ChatNavigation;
import animation.AppUtils;

import app.sayhi.anim.ImageCacheHolder;

import listener.GameListenerBase;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.voice.chatroom.R;


import settings.listeners.SettingsActionListener;
import settings.listeners.SettingsNavigationListener;
import settings.listeners.SettingsPreferenceListener;
import settings.listeners.SoundPickerListener;

import preferences.PreferenceChangeHandler;

@SuppressLint("NewApi")
public class SettingsNewActivity extends SwipeActionBarActivity {

	public static final int defaultValue = 0;


	/**
	 * "chrl.aem" broadcasts go to ImageCacheHolder.handleBroadcast, and "chrl.acsm" broadcasts
	 * show their "chrl.dt" string extra as a message. A broadcast with no action throws inside the
	 * try and is only logged.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ( action.equals("chrl.aem")) {
					ImageCacheHolder.handleBroadcast(SettingsNewActivity.this, intent);

				} else if (action.equals("chrl.acsm")) {
					AppUtils.showMessage(SettingsNewActivity.this, intent.getStringExtra("chrl.dt"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Built once in the constructor with the two actions the receiver handles, and reused at every
	 * onStart registration.
	 */
	private final IntentFilter filter;


	public SettingsNewActivity() {
		IntentFilter f = new IntentFilter();
		f.addAction("chrl.aem");
		f.addAction("chrl.acsm");
		filter = f;
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1501) {
			if (resultCode == RESULT_OK) {
				throw null;
			}
			super.onActivityResult(requestCode, resultCode, data);

		} else if (requestCode == 1502) {
			// Result code 1 for request 1502 is passed on to whoever started this activity before
			// it closes.
			if (resultCode == 1) {
				setResult(1);
				finish();

			} else if (resultCode == 167) {
				throw null;

			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}

		} else if (requestCode == 5) {
			if (getNotificationSound(this) != null) {
				throw null;
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Right-to-left layouts get the mirrored pair of slide animations.
		if (AppUtils.isRtlLayout(this)) {
			overridePendingTransition(app.voice.chatroom.R.anim.slide_in_right, app.voice.chatroom.R.anim.slide_out_left);
		} else {
			overridePendingTransition(app.voice.chatroom.R.anim.slide_in_left, app.voice.chatroom.R.anim.slide_out_right);
		}

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setTransparentStatusBar(this, false);
		setContentView(app.voice.chatroom.R.layout.layout_settings_new);
		final Toolbar toolbar = findViewById(app.voice.chatroom.R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle(toolbar.getContext().getText(app.voice.chatroom.R.string.action_settings));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The fragment is added only when the container is empty. A recreated activity gets its
		// fragment back from the FragmentManager, so it does not stack a second copy.
		if (getSupportFragmentManager().findFragmentById(app.voice.chatroom.R.id.content) == null) {
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.add(app.voice.chatroom.R.id.content, new SettingsPreferenceFragment());
			t.commit();
		}

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ChatNavigation.finishWithTransition(this, false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// From API 33, RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts. Older
		// releases rely on the permission argument instead: only senders holding that
		// package-specific permission can deliver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	protected final void onStop() {
		super.onStop();
		// Paired with the registration in onStart. Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered, so both calls must stay in matching
		// lifecycle callbacks.
		unregisterReceiver(receiver);
	}


	// Formats the stored silent period as "HH:mm - HH:mm", or "" when none is set
	public static String getSilentPeriodText(Context c) {
		// Example: a stored array {7, 5, 22, 30} gives "07:05 - 22:30". Each value below 10 gets
		// one leading zero; other values are appended as plain ints.
		final String r;
		// The array is read as start hour, start minute, end hour, end minute, the order in which
		// SilentPeriodActivity saves it.
		final int[] s = UserPrefs.getArgbColor(c);
		if (s != null) {
			StringBuilder sb = new StringBuilder();
			if (s[0] < 10) {
				sb.append("0");
			}
			sb.append(s[0]);
			sb.append(":");
			if (s[1] < 10) {
				sb.append("0");
			}
			sb.append(s[1]);
			sb.append(" - ");
			if (s[2] < 10) {
				sb.append("0");
			}
			sb.append(s[2]);
			sb.append(":");
			if (s[3] < 10) {
				sb.append("0");
			}
			sb.append(s[3]);
			r = sb.toString();
		} else {
			r = "";
		}

		return r;

	}

	/**
	 * Looks up the "sayhi_notif" channel and returns its sound. If the channel does not exist, it
	 * is first created with high importance, lights and vibration. Any exception is logged and
	 * gives null.
	 */
	private static Uri getNotificationSound(Context context) {
		try {
			NotificationManager n = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel c = n.getNotificationChannel("sayhi_notif");

			if (c == null) {

				NotificationChannel newChannel = new NotificationChannel("sayhi_notif", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
				newChannel.setDescription(context.getString(app.voice.chatroom.R.string.notif_new_msg));
				newChannel.enableLights(true);
				newChannel.enableVibration(true);
				n.createNotificationChannel(newChannel);
				// setSound is never called on the new channel, so it carries the platform's
				// default notification sound.
				return newChannel.getSound();
			} else {
				return c.getSound();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Package-level access to the private channel lookup.
	 */
	static Uri getNotificationSoundUri(Context context) {
		return getNotificationSound(context);
	}


	@Override
	protected final Dialog onCreateDialog(int id) {
		return onCreateDialog(id, null);
	}


	@Override
	protected final void onDestroy() {
		super.onDestroy();
	}


	/**
	 * onCreatePreferences inflates the XML; onViewCreated then finds each preference by key and
	 * attaches its handlers. Every key used there must exist in preferences_compat, or
	 * findPreference returns null and the call on it throws.
	 */
	public static class SettingsPreferenceFragment extends androidx.preference.PreferenceFragmentCompat {

		public static final int requestCode = 0;


		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			findPreference("pre_hide_keyboard").setOnPreferenceChangeListener(new PreferenceChangeHandler(9));
			findPreference("pre_feedback").setOnPreferenceClickListener(new SettingsActionListener(this, 2));
			final Preference p = findPreference("pre_silent_period");
			final Context context = getContext();
			// The summary is set once here and refreshed by PreferenceActionHandler mode 0 when
			// the silent-period screen returns RESULT_OK.
			p.setSummary(SettingsNewActivity.getSilentPeriodText(context));
			final ActivityResultLauncher<Intent> silentPeriodLauncher = registerForActivityResult(new StartActivityForResult(), new PreferenceActionHandler(this, p, 0));
			p.setOnPreferenceClickListener(new SettingsNavigationListener(this, silentPeriodLauncher, 1));

			final Preference sound = findPreference("pre_sound_new");

			// Below API 26 the sound result goes to PreferenceActionHandler mode 1 through a
			// SoundPickerListener. From API 26 a SettingsNavigationListener launches instead, and
			// the result goes to a GameListenerBase that shares a LiveData with
			// RingtonePreferenceObserver.
			if (Build.VERSION.SDK_INT < 26) {
				final ActivityResultLauncher<Intent> defaultSoundLauncher = registerForActivityResult(new StartActivityForResult(), new PreferenceActionHandler(this, sound, 1));
				sound.setOnPreferenceClickListener(new SoundPickerListener(defaultSoundLauncher, 1));

			} else {
				MutableLiveData<Object> liveData = new MutableLiveData<>();
				// A LiveData holding a non-null value delivers it to each newly active observer,
				// so the observer runs once when the view lifecycle starts, without waiting for a
				// result.
				liveData.setValue(new Object());
				final ActivityResultLauncher<Intent> directSoundLauncher = registerForActivityResult(new StartActivityForResult(), new GameListenerBase(liveData, 17));
				sound.setOnPreferenceClickListener(new SettingsNavigationListener(this, directSoundLauncher, 2));

				// Observing with getViewLifecycleOwner ties the observer to the fragment's view,
				// so it is removed when that view is destroyed.
				liveData.observe(getViewLifecycleOwner(), new RingtonePreferenceObserver(this, sound));
			}


			final Preference solo = findPreference("solo_sound");
			// Mode 16 falls into PreferenceActionHandler's default branch, the same
			// ringtone-result handling as mode 1.
			final ActivityResultLauncher<Intent> soloSoundLauncher = registerForActivityResult(new StartActivityForResult(), new PreferenceActionHandler(this, solo, 16));
			solo.setOnPreferenceClickListener(new SoundPickerListener(soloSoundLauncher, 0));
			if (Build.VERSION.SDK_INT >= 26) {
				// From API 26 the vibrate switch is hidden, and the channel built in
				// getNotificationSound enables vibration itself.
				findPreference("pre_vibrate").setVisible(false);
			} else {
				findPreference("pre_vibrate").setOnPreferenceChangeListener(new SettingsPreferenceListener(this, 0));
			}

			findPreference("pre_block_list").setOnPreferenceClickListener(new SettingsActionListener(this, 0));
			final ActivityResultLauncher<Intent> accountLauncher = registerForActivityResult(new StartActivityForResult(), new SettingsPreferenceListener(this, 1));
			findPreference("pre_account").setOnPreferenceClickListener(new SettingsNavigationListener(this, accountLauncher, 0));
			findPreference("pre_clear_history").setOnPreferenceClickListener(new SettingsPreferenceListener(this, 2));
			findPreference("pre_logout").setOnPreferenceClickListener(new SettingsActionListener(this, 1));
			findPreference("pre_about").setOnPreferenceClickListener(new SettingsPreferenceListener(this, 3));
		}

		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String bundle) {
			// The second parameter is the root preference key, passed through so a subscreen can
			// be shown instead of the full hierarchy.
			setPreferencesFromResource(app.voice.chatroom.R.xml.preferences_compat, bundle);
		}

	}


}
