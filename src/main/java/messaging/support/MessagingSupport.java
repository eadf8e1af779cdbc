/*
 * Probes the "com.google.android.gms" package and caches two answers per instance: its version
 * code and a registration mode of 0, 1 or 2. Both getters are synchronized on the instance and
 * compute only while the cached value is 0, so a 0 result is recomputed on the next call. Mode 1
 * comes from a resolvable REGISTER service on an older platform. Mode 2 comes from a TOKEN_REQUEST
 * receiver or a new platform.
 */
package messaging.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.List;

import javax.annotation.concurrent.GuardedBy;

import packages.PackageQueries;

import platform.PlatformVersion;

final public class MessagingSupport {
  @NonNull
  private final Context context;
  @GuardedBy("this")
  private int registrationMode = 0;
  @GuardedBy("this")
  private int gmsVersionCode;

  public MessagingSupport(@NonNull Context context) {
    this.context = context;
  }

  public final synchronized int getGmsVersionCode() {
    // 0 means not yet found, so a missing package is looked up again on every call.
    if (gmsVersionCode==0) {
      PackageInfo packageInfo = null;
      try {
        PackageQueries queries = PackageQueries.of(context);
        packageInfo = queries.getPackageInfo(0, "com.google.android.gms");
      } catch (PackageManager.NameNotFoundException e) {
        String valueOf = String.valueOf(e);
        int length = valueOf.length();
        StringBuilder sb = new StringBuilder(length + 23);
      }
      if (packageInfo!=null) {
        gmsVersionCode = packageInfo.versionCode;
      }
    }
    return gmsVersionCode;
  }

  @WorkerThread
  public final synchronized int getRegistrationMode() {
    if (registrationMode != 0) {
      return registrationMode;
    }
    PackageManager packageManager = context.getPackageManager();
    // A permission answer of -1 returns 0 without caching, so later calls check again.
    if (PackageQueries.of(context).checkPermission() == -1) {
      return 0;
    }
    // Only older platforms try the REGISTER service first; a match there fixes mode 1.
    if (!PlatformVersion.isNewPlatform()) {
      Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
      intent.setPackage("com.google.android.gms");
      List<ResolveInfo> queryIntentServices = packageManager.queryIntentServices(intent, 0);
      if (queryIntentServices != null && queryIntentServices.size() > 0) {
        registrationMode = 1;
        return 1;
      }
    }

    Intent intent = new Intent("com.google.iid.TOKEN_REQUEST");
    intent.setPackage("com.google.android.gms");
    List<ResolveInfo> queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent, 0);
    // With no TOKEN_REQUEST receiver, the platform decides: new gives 2, old gives 1. With a
    // receiver, the result is 2. For example, an old platform with no REGISTER service but one
    // receiver ends at 2.
    if (queryBroadcastReceivers == null || queryBroadcastReceivers.size() <= 0) {
      if (PlatformVersion.isNewPlatform()) {
        registrationMode = 2;
        return 2;
      } else {
        registrationMode = 1;
        return 1;
      }
    } else {
      registrationMode = 2;
      return 2;
    }
  }
}
