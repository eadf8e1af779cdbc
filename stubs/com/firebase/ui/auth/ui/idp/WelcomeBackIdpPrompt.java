/*
 * Stand-in for FirebaseUI Auth's "welcome back" prompt (a sign-in service, not rebuilt here),
 * which asks a returning user to sign in again with the provider used before.
 */
package com.firebase.ui.auth.ui.idp;

import android.app.Activity;
import android.view.View;

import com.firebase.ui.auth.viewmodel.ProviderSignInBase;

public final class WelcomeBackIdpPrompt extends Activity {

    /** The sign-in button's click: the provider used before signs in again. */
    public static void e(WelcomeBackIdpPrompt prompt, String providerId, View view) {
        new ProviderSignInBase<Void>().startSignIn(prompt, providerId);
    }
}
