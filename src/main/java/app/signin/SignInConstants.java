/*
 * Holds one shared client builder for the sign-in API, created once when the class is initialized.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

public final class SignInConstants {
	public static final com.google.android.gms.common.api.a_2.a_3 CLIENT_BUILDER;

	static {
		new com.google.android.gms.common.api.a_2.g_2<>();
		new com.google.android.gms.common.api.a_2.g_2<>();
		// CLIENT_BUILDER is assigned only here, once per class load.
		CLIENT_BUILDER = new DefaultClientBuilder();
		new SignInClientBuilder();
		new Scope("profile");
		new Scope("email");
	}
}
