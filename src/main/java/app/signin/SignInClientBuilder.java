/*
 * Provides the client-building override for the sign-in API, which receives a context, a looper,
 * client settings, an options object and two connection callbacks.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class SignInClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
	@Override
	public final com.google.android.gms.common.api.a_2.f_2 buildClient(Context context, Looper looper,
			com.google.android.gms.common.internal.c_2 clientSettings, Object optionsObj,
			com.google.android.gms.common.api.e.a_2 connectedCallbackImpl,
			com.google.android.gms.common.api.e.b_2 connectionFailedListenerImpl) {
		// The options argument must be a SignInClientOptions; any other type fails here with a
		// ClassCastException.
		SignInClientOptions options = (SignInClientOptions) optionsObj;

		int minClientVersion = com.google.android.gms.signin.internal.a_2.e;

		throw null;
	}
}
