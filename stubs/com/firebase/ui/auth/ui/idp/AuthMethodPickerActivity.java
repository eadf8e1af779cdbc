/*
 * Stand-in for FirebaseUI Auth's sign-in method picker (a sign-in service, not rebuilt here).
 */
package com.firebase.ui.auth.ui.idp;

import android.app.Activity;
import android.view.View;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.viewmodel.ProviderSignInBase;

public final class AuthMethodPickerActivity extends Activity {

    /** A provider button's click: that provider's sign-in starts. */
    public static void e(AuthMethodPickerActivity activity, ProviderSignInBase<?> handler,
                         AuthUI.IdpConfig idpConfig, View view) {
        handler.startSignIn(activity, idpConfig.getProviderId());
    }
}
