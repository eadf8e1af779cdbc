/*
 * Gives each package name one shared version key for the life of the process. The first call
 * builds an ObjectKey from the package's versionCode and stores it in a concurrent map. Later
 * calls return the stored key without querying the PackageManager.
 */
package app.cache.key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import keys.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches a version key per package name.
 */
public final class PackageVersionKeys {
  private static final ConcurrentHashMap<String, Key> PACKAGE_NAME_TO_KEY = new ConcurrentHashMap<>();

  @NonNull
  public static Key getVersionSignature(@NonNull Context context) {
    String packageName = context.getPackageName();
    Key signature = PACKAGE_NAME_TO_KEY.get(packageName);

    if (signature == null) {
      PackageInfo packageInfo = null;
      try {
        PackageManager packageManager = context.getPackageManager();
        packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        context.getPackageName();
      }

      // If the lookup fails, a random UUID is used instead. The key then matches nothing from
      // earlier processes. A found versionCode of 42 gives ObjectKey("42").
      String version = packageInfo!=null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
      signature = new ObjectKey(version);

      // putIfAbsent makes racing first calls agree on one key: a thread that loses discards the
      // key it built.
      Key existing = PACKAGE_NAME_TO_KEY.putIfAbsent(packageName, signature);
      if (existing != null) {
        // Another thread won.
        signature = existing;
      }
    }
    return signature;
  }
}
