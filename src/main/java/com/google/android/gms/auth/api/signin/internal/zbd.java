/*
 * Implements the sign-in API by forwarding each call to a static helper of zbm. Calls that take a
 * client pass its context along. silentSignIn and getSignInIntent also pass the options that zba
 * derives for that client.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class zbd implements GoogleSignInApi {

    private static final GoogleSignInOptions zba(GoogleApiClient client) {
        Api<AuthProxyOptions> authProxyOptions = Auth.PROXY_API;
        client.getClass();
        throw new UnsupportedOperationException();
    }

    public final OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        // The final false goes unchanged to zbm.zbe; revokeAccess and signOut pass the same
        // constant to their own helpers.
        return zbm.zbe(client, client.getContext(), zba(client), false);
    }

    public final Intent getSignInIntent(GoogleApiClient client) {
        return zbm.zbc(client.getContext(), zba(client));
    }

    public final GoogleSignInResult getSignInResultFromIntent(Intent intent) {
        // Takes no client, so the intent is the only input zbm.zbd receives.
        return zbm.zbd(intent);
    }

    public final PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return zbm.zbf(client, client.getContext(), false);
    }

    public final PendingResult<Status> signOut(GoogleApiClient client) {
        return zbm.zbg(client, client.getContext(), false);
    }
}
