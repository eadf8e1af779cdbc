/*
 * Common base for the sign-in calls; it binds each call to Auth.GOOGLE_SIGN_IN_API and the given
 * client.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

abstract class zbl extends BaseImplementation.ApiMethodImpl {

    public zbl(GoogleApiClient apiClient) {
        super(Auth.GOOGLE_SIGN_IN_API, apiClient);
    }

    /**
     * Accepts an untyped result from callbacks and casts it to Result; a non-Result object throws
     * ClassCastException.
     */
    public final void setResult(Object r) {
        super.setResult((Result) r);
    }
}
