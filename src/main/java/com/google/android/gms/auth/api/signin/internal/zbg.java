/*
 * Queued sign-in API call that carries a context and sign-in options. When executed against the
 * connected client, it calls zbe on the service with those options and a zbf callback wrapping
 * this call.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zbg extends zbl {
    final Context zba;
    final GoogleSignInOptions zbb;

    /**
     * Requires the executing client to be a zbe whose service is a zbs; any other type fails with
     * ClassCastException.
     */
    protected final void doExecute(Api.AnyClient baseClient) throws RemoteException {
        ((zbs) ((zbe) baseClient).getService()).zbe(new zbf(this), this.zbb);
    }

    zbg(GoogleApiClient apiClient, Context context, GoogleSignInOptions signInOptions) {
        super(apiClient);
        this.zba = context;
        this.zbb = signInOptions;
    }

    /**
     * A failure produces a GoogleSignInResult with no account and the given status.
     */
    protected final Result createFailedResult(Status status) {
        return new GoogleSignInResult(null, status);
    }
}
