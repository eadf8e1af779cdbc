/*
 * Queued API call that, when executed, invokes zbd on the sign-in service with a zbh callback and
 * the client's zba() value. A failure result is the status itself.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zbi extends zbl {

    protected final void doExecute(Api.AnyClient baseClient) throws RemoteException {
        // The cast requires the executing client to be a zbe and its service a zbs.
        zbe signInClient = (zbe) baseClient;
        ((zbs) signInClient.getService()).zbd(new zbh(this), signInClient.zba());
    }

    zbi(GoogleApiClient apiClient) {
        super(apiClient);
    }

    protected final Result createFailedResult(Status status) {
        return status;
    }
}
