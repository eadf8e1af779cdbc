package tokens;

import com.google.android.gms.tasks.Task;

/** Filename   TokenProvider.java
 */
public interface TokenProvider {

  /** <p>Returns the token for the caller.</p>
   *
   * @return the token of the caller wrapped in a Task.
   */
  Task getToken();
}
