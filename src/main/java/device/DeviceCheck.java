package device;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells limited devices apart: a device that the system reports as low on memory gets the lighter
 * set-up (internal storage, no swipe-back helper).
 */
public final class DeviceCheck {

    private DeviceCheck() {
    }

    public static boolean isLimited(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
