package ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Questions about how the app is running right now.
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    /**
     * True while one of this app's processes is in the foreground, so the user is looking at it.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName != null && info.processName.startsWith(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the app runs as an instant app: chats then need the installed app, so the
     * caller sends the user to install it.
     */
    public static boolean shouldRedirect(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().isInstantApp();
    }
}
