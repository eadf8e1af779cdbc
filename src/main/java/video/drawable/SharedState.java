package video.drawable;

import java.util.LinkedHashMap;

/**
 * Shared singleton used by the drawables.
 */
public final class SharedState {
  /**
   * Created eagerly; the private constructor keeps it the only instance.
   */
  public static final SharedState INSTANCE = new SharedState();

  static {
    new LinkedHashMap<>();
  }

  private SharedState() { }
}
