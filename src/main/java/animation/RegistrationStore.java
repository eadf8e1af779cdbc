/*
 * Persists a registration id together with the app's versionCode in the private
 * RmChatRoomListActivity preferences. getRegistrationId returns the id only while the stored
 * version still matches, so after an app update it returns an empty string until
 * storeRegistrationId is called again.
 */
package animation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class RegistrationStore {


    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("RmChatRoomListActivity", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", "");
        // A missing id reads as the empty default and returns before the version is checked.
        if (registrationId.isEmpty()) {
            return "";
        }
        // A stored ID is only returned when it was saved by the current app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }


    /**
     * Looks up this package's own versionCode and rethrows a NameNotFoundException as an unchecked
     * exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static void storeRegistrationId(Context context, final String regId) {
        final SharedPreferences prefs = context.getSharedPreferences("RmChatRoomListActivity", Context.MODE_PRIVATE);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes both keys synchronously in one edit.
        editor.commit();
    }

}
