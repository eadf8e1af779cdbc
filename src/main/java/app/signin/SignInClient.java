/*
 * Names a sign-in client type that adds nothing to the interface it extends.
 */
package app.signin;

public abstract interface SignInClient extends com.google.android.gms.common.api.a_2.f_2 {
}
