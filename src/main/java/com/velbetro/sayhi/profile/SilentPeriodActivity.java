/*
 * Lets the user turn a daily silent period on or off and set its start and end on two 24-hour
 * pickers. onCreate loads the four stored values from UserPrefs, and leaving through back or the
 * home arrow saves them first. If the period is enabled and start equals end, saving is refused
 * and the screen stays open. A successful save sets RESULT_OK, which PreferenceActionHandler mode
 * 0 waits for before refreshing the settings summary.
 */
package com.velbetro.sayhi.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import app.voice.chatroom.R;

import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.UserPrefs;

import animation.AppUtils;
import animation.ChatNavigation;

import ui.LayoutHelper;

public class SilentPeriodActivity extends SwipeActionBarActivity {

	private TimePicker startPicker;
	private TimePicker endPicker;
	private CheckBox enableCheckBox;
	private View periodLayout;

	private void saveSettings() {
		if (enableCheckBox.isChecked()) {
			int startHour = startPicker.getCurrentHour();
			int startMinute = startPicker.getCurrentMinute();
			int endHour = endPicker.getCurrentHour();
			int endMinute = endPicker.getCurrentMinute();
			// Example: with the box checked, 22:00 to 22:00 shows the toast and returns without
			// setResult, while 22:00 to 08:00 is stored and reported.
			if ((startHour == endHour) && startMinute == endMinute) {
				// starting time can't be same as ending time
				AppUtils.showToast(R.string.error_invalid, this);
				return;
			}
			// The int returned by saveArgbColor is what goes back in the "chrl.dt" extra.
			int r = UserPrefs.saveArgbColor(this, startHour, startMinute, endHour, endMinute);
			Intent data = new Intent();
			data.putExtra("chrl.dt", r);
			setResult(RESULT_OK, data);
		} else {
			// Disabling stores all four values as 0 and still reports RESULT_OK, with 0 in the
			// extra.
			UserPrefs.saveArgbColor(this, 0, 0, 0, 0);
			Intent data = new Intent();
			data.putExtra("chrl.dt", 0);
			setResult(RESULT_OK, data);
		}

	}


	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setTransparentStatusBar(this, true);
		View v = LayoutHelper.setContentLayout(this, R.layout.silent_period);
		periodLayout = v.findViewById(R.id.layout_time);
		enableCheckBox = v.findViewById(R.id.cb_enable_silent_period);
		enableCheckBox.setOnCheckedChangeListener(new SilentPeriodToggleListener(this));
		startPicker = v.findViewById(R.id.picker_start);
		endPicker = v.findViewById(R.id.picker_end);
		startPicker.setIs24HourView(Boolean.TRUE);
		endPicker.setIs24HourView(Boolean.TRUE);

		int[] p = UserPrefs.getArgbColor(this);
		// With no stored period, the box starts unchecked with hours preset to 22 and 8. Minutes
		// keep the pickers' own values, and periodLayout keeps the visibility set in its layout.
		if (p == null) {
			enableCheckBox.setChecked(false);
			startPicker.setCurrentHour(22);
			endPicker.setCurrentHour(8);
		} else {
			enableCheckBox.setChecked(true);
			periodLayout.setVisibility(View.VISIBLE);
			startPicker.setCurrentHour(Integer.valueOf(p[0]));
			startPicker.setCurrentMinute(Integer.valueOf(p[1]));
			endPicker.setCurrentHour(Integer.valueOf(p[2]));
			endPicker.setCurrentMinute(Integer.valueOf(p[3]));
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveSettings();
			// isInvalidPeriod repeats the check in saveSettings. Returning true consumes the back
			// key, so the activity stays open for correction; otherwise default back handling
			// runs.
			if (isInvalidPeriod()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			saveSettings();
			if (isInvalidPeriod()) {
				return true;
			}
			ChatNavigation.finishWithTransition(this, false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Static accessor that gives other classes in the package the private time layout.
	 */
	static View getPeriodLayout(SilentPeriodActivity a) {
		return a.periodLayout;
	}

	private boolean isInvalidPeriod() {
		return enableCheckBox.isChecked()
				&& startPicker.getCurrentHour().intValue() == endPicker.getCurrentHour().intValue()
				&& startPicker.getCurrentMinute().intValue() == endPicker.getCurrentMinute().intValue();
	}

}
