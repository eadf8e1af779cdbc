/*
 * Cache key that wraps one non-null object and delegates equality and hashing to it. Two keys are
 * equal only when both are ObjectKeys whose wrapped values are equal.
 */
package app.cache.key;

import androidx.annotation.NonNull;

import keys.Key;

import util.ImageLoadOptions;

import java.security.MessageDigest;

/**
 * A key wrapping an object, compared by the object's equality.
 */
public final class ObjectKey implements Key {
  private final Object value;

  public ObjectKey(@NonNull Object value) {
    com.google.firebase.b_2.x(value);
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return value.equals(other.value);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return ImageLoadOptions.newBuilder("ObjectKey{object=").append(value).append('}').toString();
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // The disk digest uses value.toString() encoded in the Key charset, not equals or hashCode.
    // Equal values must therefore also have equal string forms, or they get different disk keys.
    messageDigest.update(value.toString().getBytes(CHARSET));
  }
}
