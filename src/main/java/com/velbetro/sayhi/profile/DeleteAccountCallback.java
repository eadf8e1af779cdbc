/*
 * Handles the outcome of a delete-account request from the account settings fragment, updating the
 * shared delete state and posting a toast to the UI thread.
 */
package com.velbetro.sayhi.profile;

import androidx.fragment.app.FragmentActivity;

import com.velbetro.sayhi.ResultCallback;

import animation.AppUtils;

final class DeleteAccountCallback implements ResultCallback {

	final SettingsAccountNewActivity.AccountPreferenceFragment fragment;
	final SettingsAccountNewActivity.AccountViewModel viewModel;

	@Override
	public final void onResult(int resultCode, String sth) {
		final FragmentActivity a = fragment.getActivity();
		// A detached fragment has no activity, so the result is dropped.
		if (a == null) return;

		if (resultCode == 0) {
			viewModel.saveDeleteState(a, false);
			a.runOnUiThread(new DeleteCanceledRunnable(a));
		} else {
			// A null or empty message shows nothing.
			if (sth == null || sth.length() <= 0) return;

			a.runOnUiThread(()-> AppUtils.showLongToastIfNotEmpty(a, sth));
		}
	}

    DeleteAccountCallback(SettingsAccountNewActivity.AccountPreferenceFragment pf, SettingsAccountNewActivity.AccountViewModel viewModel) {
		fragment = pf;
		this.viewModel = viewModel;
	}
}
