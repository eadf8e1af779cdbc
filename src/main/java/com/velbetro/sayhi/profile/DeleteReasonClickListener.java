/*
 * Dialog button handler that reads the typed deletion reason and, if it is not blank, asks
 * BuddyListManager to delete the account, with an AccountDeleteCallback reporting the outcome. A
 * blank reason only shows an error toast.
 */
package com.velbetro.sayhi.profile;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import com.velbetro.sayhi.BuddyListManager;

import animation.AppUtils;

public final class DeleteReasonClickListener implements DialogInterface.OnClickListener {
    public final EditText reasonInput;
    public final FragmentActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditText editText = this.reasonInput;
        FragmentActivity a = this.activity;
        int i2 = SettingsAccountNewActivity.PRIMARY_DIALOG_ID;
        // Trimming turns whitespace-only input such as "   " into "", which is rejected like an
        // empty field.
        String trim = editText.getText().toString().trim();
        if (trim.length() > 0) {
            BuddyListManager userCache = BuddyListManager.getInstance();
            AccountDeleteCallback rc = new AccountDeleteCallback(a);
            userCache.getClass();
            // Unlike the preference path in PreferenceActionHandler, which passes a null reason,
            // this request carries the user's text.
            BuddyListManager.requestAccountDeletion(a, rc, trim);
            return;
        }
        AppUtils.showToast(R.string.error_empty_reason, a);
    }

    public DeleteReasonClickListener(EditText editText, FragmentActivity fragmentActivity) {
        this.reasonInput = editText;
        this.activity = fragmentActivity;
    }
}
