/*
 * Stand-in for FirebaseUI Auth's IdpResponse: the provider's answer carried in the result intent.
 */
package com.firebase.ui.auth;

import android.content.Intent;

public final class IdpResponse {
    private final String email;
    private final String idpToken;

    IdpResponse(String email, String idpToken) {
        this.email = email;
        this.idpToken = idpToken;
    }

    /** Null when the intent carries no signed-in account. */
    public static IdpResponse fromResultIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("extra_idp_token")) {
            return null;
        }
        return new IdpResponse(intent.getStringExtra("extra_email"), intent.getStringExtra("extra_idp_token"));
    }

    public String getEmail() {
        return email;
    }

    public String getIdpToken() {
        return idpToken;
    }
}
