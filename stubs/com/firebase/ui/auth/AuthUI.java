/*
 * Stand-in for FirebaseUI Auth's AuthUI (a sign-in service that is not served here). It builds the
 * sign-in intent for KickoffActivity, which answers that no sign-in service is available.
 */
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {

    public static final String GOOGLE_PROVIDER = "google.com";

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** One sign-in provider with its options. */
    public static final class IdpConfig {
        private final String providerId;
        private final Bundle params;

        IdpConfig(String providerId, Bundle params) {
            this.providerId = providerId;
            this.params = params;
        }

        public String getProviderId() {
            return providerId;
        }

        public Bundle getParams() {
            return params;
        }

        public static final class GoogleBuilder {
            private final Bundle params = new Bundle();

            public GoogleBuilder setSignInOptions(GoogleSignInOptions options) {
                params.putParcelable("extra_google_sign_in_options", options);
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig(GOOGLE_PROVIDER, params);
            }
        }
    }

    public static final class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        /** The intent names the chosen providers; the contract points it at KickoffActivity. */
        public Intent build() {
            final ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig config : providers) {
                ids.add(config.getProviderId());
            }
            return new Intent().putStringArrayListExtra("extra_providers", ids);
        }
    }
}
