package datacollection;

import com.google.android.gms.common.internal.k_2;

import java.util.Arrays;

/**
 * Value holder whose equality and hash code both depend only on token, so equal instances always
 * hash alike.
 */
public final class AuthToken {

  private String token;

  /** <p>Checks if two AuthToken objects have the same contents.</p>
   *
   * @param that an object of unknown type to be tested for
   *             equality with this AuthToken.
   * @return true if and only if that is an instance of AuthToken and
   *          its token is "equal" to the token of this.
   */
  @Override
  public final boolean equals(Object that) {
    if (!(that instanceof AuthToken)) return false;
    else {
      AuthToken other = (AuthToken) that;
      return k_2.a(token, other.token);
    }
  }

  /**
   * <p>Creates a new AuthToken holding the given token.</p>
   *
   * @param token the token to hold.
   */
  public AuthToken(String token){
    // A null token is stored as is; hashCode still works because Arrays.hashCode treats a null
    // element as 0.
    this.token = token;
  }

  /**
   * <p>Returns a hash code based on the token.</p>
   *
   * @return the hash code of this AuthToken.
   */
  @Override
  public final int hashCode() { return Arrays.hashCode(new Object[] { token }); }

  /**
   * <p>Returns the text version of this AuthToken.</p>
   *
   * @return the text string representation of this
   *         AuthToken.
   */
  @Override
  public final String toString() {
    // The output includes the token value itself under the label "token".
    k_2.a_2 helper = k_2.b(this);
    helper.a(token, "token");
    return helper.toString();
  }
}
