/*
 * Decides once, while constructing, whether global data collection is on, and keeps the answer for
 * later reads. A value stored in the preference file wins. If none is stored, the same key in the
 * app manifest metadata is used. If neither exists, the default is true.
 */
package datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import messaging.listener.Publisher;

/** Filename   DataCollectionConfig.java
 */
public final class DataCollectionConfig {

  private static final String ENABLED_FIREBASE_GLOBAL_DATA_COLLECTION_ENABLED =
      "firebase_data_collection_default_enabled";

  private final Context context;
  private boolean enabled;
  private final Publisher publisher;

  public DataCollectionConfig(Context context, String persistenceKey, Publisher publisher) {
    // From API 24 on, the preferences are read through device-protected storage, so they can be
    // read before the user unlocks the device.
    if (Build.VERSION.SDK_INT >= 24) {
      context = androidx.core.content.b_2.createDeviceProtectedStorageContext(context);
    }
    this.context = context;
    // Each persistence key gets its own preference file, and mode 0 keeps that file private to the
    // app.
    SharedPreferences preferences = this.context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
    this.publisher = publisher;
    boolean enabled = true;
    // contains is checked first because getBoolean alone cannot tell a stored true from the
    // default true.
    if (preferences.contains(ENABLED_FIREBASE_GLOBAL_DATA_COLLECTION_ENABLED)) {
      enabled = preferences.getBoolean(ENABLED_FIREBASE_GLOBAL_DATA_COLLECTION_ENABLED, true);
    } else {
      try {
        PackageManager manager = this.context.getPackageManager();
        if (manager != null) {
          // Flag 128 asks for the metadata bundle; without it metaData would be null and the
          // manifest value would never be read.
          ApplicationInfo applicationInfo = manager.getApplicationInfo(this.context.getPackageName(), 128);
          if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey(ENABLED_FIREBASE_GLOBAL_DATA_COLLECTION_ENABLED)) {
            enabled = applicationInfo.metaData.getBoolean(ENABLED_FIREBASE_GLOBAL_DATA_COLLECTION_ENABLED);
          }
        }
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }
    this.enabled = enabled;
  }

  /**
   * Synchronized, so a read on another thread takes the instance lock before seeing the flag.
   */
  public final synchronized boolean isEnabled() { return enabled; }
}
