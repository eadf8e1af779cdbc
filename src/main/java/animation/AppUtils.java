package animation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * The helpers most screens import. The work itself stands in NetUtils and CommonUtils; the names
 * here are the other names the callers use for the same jobs.
 */
public class AppUtils extends NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Safe to call from any thread: the toast is shown on the activity's UI thread.
     */
    public static void showToast(int resId, Activity activity) {
        showShortToastResOnUiThread(resId, activity);
    }

    public static void showMessage(int resId, Activity activity) {
        showShortToastResOnUiThread(resId, activity);
    }

    public static void showMessage(Activity activity, String msg) {
        showShortToastOnUiThread(activity, msg);
    }

    /**
     * Errors stay on screen for the long duration.
     */
    public static void showErrorToast(int resId, Activity activity) {
        showLongToastResOnUiThread(resId, activity);
    }

    /**
     * False for null and for an activity that is finishing or already destroyed, where showing a
     * dialog or toast would fail.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * A hi number is a user's numeric id: non-empty and ASCII digits only.
     */
    public static boolean isHiNo(String id) {
        return !TextUtils.isEmpty(id) && isDigitsOnly(id);
    }
}
