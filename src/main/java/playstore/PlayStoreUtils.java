package playstore;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Play Store look-ups for the install and store-page helpers.
 */
public final class PlayStoreUtils {

    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private PlayStoreUtils() {
    }

    /**
     * True when the Play Store app is installed and enabled on this device.
     */
    public static boolean isPlayStoreAvailable(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(PLAY_STORE_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
