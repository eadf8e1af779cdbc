package platform;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether a feature must send the user to the store instead: an instant app cannot pick
 * files or open its settings page, so it offers the full install.
 */
public final class StoreCheck {
    private StoreCheck() {
    }

    public static boolean shouldOpenStore(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        return context.getPackageManager().isInstantApp();
    }
}
