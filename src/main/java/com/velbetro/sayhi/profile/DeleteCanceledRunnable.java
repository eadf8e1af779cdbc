/*
 * Shows the delete-request-canceled toast once DeleteAccountCallback posts it to the UI thread.
 */
package com.velbetro.sayhi.profile;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import animation.AppUtils;

final class DeleteCanceledRunnable implements Runnable {

	final FragmentActivity activity;

	DeleteCanceledRunnable(FragmentActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		// Any exception from showing the toast is swallowed.
		try {

			AppUtils.showLongToastResOnUiThread(R.string.delete_account_request_canceled, activity);
		} catch (Exception e) {}
	}
}
