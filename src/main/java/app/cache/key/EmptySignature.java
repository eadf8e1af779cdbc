package app.cache.key;

import androidx.annotation.NonNull;

import keys.Key;

import java.security.MessageDigest;

/**
 * A key that adds nothing to the digest.
 */
public final class EmptySignature implements Key {
  /**
   * The private constructor keeps this the only instance, so identity equality is enough.
   */
  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() { }

  /** Returns the singleton instance. */
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  /**
   * Writes nothing, so a digest that includes this key equals one without it.
   */
  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
  }

  @NonNull
  @Override
  public String toString() {
    return "EmptySignature";
  }
}
