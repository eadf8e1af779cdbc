/*
 * Stand-in for FirebaseUI Auth's provider sign-in handler. The one sign-in here is the stand-in
 * KickoffActivity, so starting a provider's sign-in hands the flow to it, forwarding its answer to
 * whoever started the calling screen.
 */
package com.firebase.ui.auth.viewmodel;

import android.app.Activity;
import android.content.Intent;

import com.firebase.ui.auth.KickoffActivity;

public class ProviderSignInBase<T> {

    public void startSignIn(Activity activity, String providerId) {
        final Intent intent = new Intent(activity, KickoffActivity.class)
                .putExtra("extra_provider", providerId)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
    }
}
