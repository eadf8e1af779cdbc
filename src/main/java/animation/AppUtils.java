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

    public static boolean isRtl(Context context) {
        return isRtlLayout(context);
    }

    /**
     * Lays the activity out under a transparent status bar, as setTransparentStatusBar does.
     */
    public static void initWindow(Activity activity, boolean oldDevice) {
        setTransparentStatusBar(activity, oldDevice);
    }

    public static void applyWindowStyle(Activity activity, boolean oldDevice) {
        setTransparentStatusBar(activity, oldDevice);
    }

    /**
     * Safe to call from any thread: the toast is shown on the activity's UI thread.
     */
    public static void showToast(int resId, Activity activity) {
        showShortToastResOnUiThread(resId, activity);
    }

    public static void showToastRes(int resId, Activity activity) {
        showShortToastRes(resId, activity);
    }

    public static void showShortToast(int resId, Activity activity) {
        showShortToastRes(resId, activity);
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

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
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
