/*
 * Receives the outcome of an account-deletion request and reacts on the UI thread. A success code
 * records the deleted state in the account view model and shows a confirmation toast. Any other
 * code shows the server's message, if there is one.
 */
package com.velbetro.sayhi.profile;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import com.velbetro.sayhi.ResultCallback;

import animation.AppUtils;

final class AccountDeleteCallback implements ResultCallback {
    final FragmentActivity activity;

    @Override
    public final void onResult(final int code, final String message) {
        // Posting through runOnUiThread lets the toasts and view-model updates run on the main
        // thread, whatever thread delivers onResult.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (code == 0) {
                        SettingsAccountNewActivity.AccountViewModel vm = SettingsAccountNewActivity.AccountViewModel.obtain(AccountDeleteCallback.this.activity);
                        vm.saveDeleteState(AccountDeleteCallback.this.activity, true);
                        AppUtils.showToast(R.string.delete_account_done, AccountDeleteCallback.this.activity);
                    } else if (code == 195) {
                        SettingsAccountNewActivity.AccountViewModel vm = SettingsAccountNewActivity.AccountViewModel.obtain(AccountDeleteCallback.this.activity);
                        vm.saveDeleteState(AccountDeleteCallback.this.activity, true);
                        AppUtils.showToast(R.string.delete_account_done, AccountDeleteCallback.this.activity);
                    } else if (message != null) {
                        if (message.length() > 0) {
                            AppUtils.showMessage(AccountDeleteCallback.this.activity, message);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    AccountDeleteCallback(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }
}
