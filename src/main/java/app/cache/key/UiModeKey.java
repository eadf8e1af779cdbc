/*
 * Cache key that combines the app's version signature with the night-mode bits of the current
 * configuration, so entries differ between light and dark mode. create reads both values from the
 * Context. equals, hashCode and the disk digest all use the same two parts.
 */
package app.cache.key;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import util.HashUtil;

import keys.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A key for uniquely identifying an application version and UI mode.
 */
public final class UiModeKey implements Key {
  private final int uiMode;
  private final Key signature;

  private UiModeKey(int uiMode, Key signature) {
    this.uiMode = uiMode;
    this.signature = signature;
  }

  public static UiModeKey create(@NonNull Context context) {
    Key signature = PackageVersionKeys.getVersionSignature(context);
    // For example, a configuration uiMode of 0x21 (UI_MODE_TYPE_NORMAL | UI_MODE_NIGHT_YES) masks
    // to 0x20.
    Configuration config = context.getResources().getConfiguration();
    // Only the night-mode bits of the UI mode are part of the key.
    int uiMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeKey(uiMode, signature);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    signature.updateDiskCacheKey(messageDigest);
    // The signature's bytes go into the digest first, then uiMode as four big-endian bytes; night
    // mode 0x20 adds 00 00 00 20.
    messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeKey) {
      UiModeKey other = (UiModeKey) o;
      return this.uiMode==(other.uiMode) && this.signature.equals(other.signature);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return HashUtil.hash(this.uiMode, this.signature);
  }
}
