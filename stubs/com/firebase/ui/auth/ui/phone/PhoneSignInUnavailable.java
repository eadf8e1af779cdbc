/*
 * Part of the FirebaseUI Auth stand-in: no phone-number verification service runs here, so the
 * phone screens end the sign-in flow as cancelled, with an error saying so.
 */
package com.firebase.ui.auth.ui.phone;

import android.app.Activity;
import android.content.Intent;

final class PhoneSignInUnavailable {
    static final String MESSAGE = "Phone sign-in is not available";

    private PhoneSignInUnavailable() {
    }

    static void cancel(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("extra_error", message));
        activity.finish();
    }
}
