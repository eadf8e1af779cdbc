/*
 * Static Android UI helpers built on CommonUtils: toasts, status bar and gesture setup, screen and
 * status bar metrics, keyboard and network checks, and string validation for ids, emails and
 * country codes. Every show method cancels the shared lastToast before showing a new toast built
 * by makeToast, so each new toast replaces the last one. The OnUiThread variants show the toast
 * directly when called on the main looper; on any other thread they post a task to the activity's
 * UI thread instead.
 */
package animation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import app.provider.RunnableDispatcher;
import app.voice.chatroom.R;

import com.dorraro.voice.BaseChatRoomListActivity;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NetUtils extends CommonUtils {


    /**
     * Reused across calls and cleared first, so repeated calls do not pile up rectangles.
     */
    private static ArrayList exclusionRects = new ArrayList();
    public static final int NO_FLAG = 0;

    /**
     * On the main looper the toast is shown at once. From any other thread, a ViewDismissTask
     * built with the message is handed to runOnUiThread instead. Exceptions are printed, not
     * thrown.
     */
    public static void showShortToastOnUiThread(Activity context, final String msg) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (lastToast != null) {
                    lastToast.cancel();
                    lastToast = null;
                }
                Toast t = makeToast(Toast.LENGTH_SHORT, context, msg);
                t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                t.show();
                lastToast = t;
            } else {
                context.runOnUiThread(new ViewDismissTask(3, context, msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For a non-null drawable, clears the absolute drawables first and then sets d as the relative
     * start drawable, which sits on the right in RTL layouts.
     */
    public static void setStartDrawable(TextView tv, Drawable d) {
        if (d == null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
        }
    }

    /**
     * Android applies setStatusBarColor only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
     * FLAG_TRANSLUCENT_STATUS is clear. The two layout flags let content extend beneath the
     * transparent bar.
     */
    public static void setTransparentStatusBar(Activity activity, boolean oldDevice) {
        if (oldDevice)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setSystemGestureExclusion(BaseChatRoomListActivity activity) {
        // setSystemGestureExclusionRects exists only from API 29, so older devices return without
        // changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        exclusionRects.clear();
        // Covers a 16 dp strip down the left edge for the full screen height (44 px wide at
        // density 2.75), where system edge gestures are suppressed.
        Rect rect = new Rect(0, 0, dpToPx(16, activity), getScreenHeight(activity));
        exclusionRects.add(rect);
        activity.findViewById(android.R.id.content).setSystemGestureExclusionRects(exclusionRects);
    }

    /**
     * Unlike the OnUiThread variants, it shows the toast directly on the calling thread and
     * silently ignores any exception.
     */
    public static void showShortToast(Activity context, String msg) {
        try {
            if (lastToast != null) {
                lastToast.cancel();
                lastToast = null;
            }
            Toast t = makeToast(Toast.LENGTH_SHORT, context, msg);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
            lastToast = t;
        } catch (Exception ignored) {
        }
    }


    /**
     * Most recent toast shown by this class; each show method cancels it before replacing it.
     */
    private static Toast lastToast;

    public static Toast makeToast(int duration, final Activity context, final String msg) {
        // Only on API level 25 is the toast a SafeToast. Its view is inflated from the platform's
        // transient_notification layout, and msg goes into that layout's message TextView. Every
        // other level uses Toast.makeText.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            Toast toast = new SafeToast(context);
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resources resources = context.getResources();
            int index = resources.getIdentifier("transient_notification", "layout", "android");
            View v = inflate.inflate(index, null);
            TextView tv = v.findViewById(resources.getIdentifier("message", "id", "android"));
            tv.setText(msg);
            toast.setView(v);
            toast.setDuration(duration);
            return toast;
        } else {
            return Toast.makeText(context, msg, duration);
        }

    }

    /**
     * Resolves resId with context.getString before showing, so an unknown id throws, and the catch
     * swallows it.
     */
    public static void showLongToastRes(int resId, Activity context) {
        try {
            if (lastToast != null) {
                lastToast.cancel();
                lastToast = null;
            }
            Toast t = makeToast(Toast.LENGTH_LONG, context, context.getString(resId));
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
            lastToast = t;
        } catch (Exception ignored) {
        }

    }

    public static void showLongToast(final Activity context, String msg) {
        try {
            if (lastToast != null) {
                lastToast.cancel();
                lastToast = null;
            }
            Toast t = makeToast(Toast.LENGTH_LONG, context, msg);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
            lastToast = t;
        } catch (Exception ignored) {
        }
    }

    public static void showShortToastRes(final int resId, Activity context) {
        try {
            if (lastToast != null) {
                lastToast.cancel();
                lastToast = null;
            }
            Toast t = makeToast(Toast.LENGTH_SHORT, context, context.getString(resId));
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
            lastToast = t;
        } catch (Exception ignored) {
        }
    }

    /**
     * Mirrors the slide direction in RTL layouts, so the new screen enters from the left instead
     * of the right.
     */
    public static void overrideSlideTransition(Activity context) {
        if (isRtlLayout(context)) {
            context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Creates only the last path component with mkdir, so the parent must already exist. A regular
     * file at the path is deleted and replaced by a directory. Failures, including a false return
     * from mkdir, are ignored, so callers cannot tell from this call whether the directory now
     * exists.
     */
    public static void ensureDirectory(String path) {
        try {
            File directory = new File(path);
            if (!directory.exists()) {
                directory.mkdir();
            } else {
                if (!directory.isDirectory()) {
                    // 如果已经存在，但是不是文件夹则删除时重新创建
                    if (directory.exists()) {

                        directory.delete();
                    }

                    directory.mkdir();
                }
            }

        } catch (Exception e) {
        }
    }


    /**
     * True only for exactly two characters with no ASCII digit: "US" passes, "1A" and "USA" fail,
     * and any other non-digit pair such as "a-" also passes.
     */
    public static boolean isTwoLetterCode(String country) {
        if (TextUtils.isEmpty(country)) {
            return false;
        }
        int l = country.length();
        if (l != 2) {
            return false;
        }
        for (int i = 0; i < l; ++i) {
            char c = country.charAt(i);
            if (c >= '0' && c <= '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads outWidth and outHeight, so options must already hold the decoded bounds. The result
     * stays 1 unless either side exceeds its target. Otherwise the shorter side's ratio is
     * rounded: 4000x3000 with a target of 1000x1000 uses the height, round(3000/1000) = 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }


        }
        return inSampleSize;
    }

    public static int getScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * A missing resource yields 0, not the fallback; the 25 dp value is used only when the lookup
     * throws.
     */
    public static int getStatusBarHeight(Context context) {
        try {
            final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int h = 0;
            if (resourceId > 0) {
                h = context.getResources().getDimensionPixelSize(resourceId);
            }
            return h;
        } catch (Exception e) {
            return dpToPx(25, context);
        }
    }

    /**
     * Returns false for a null view or when no InputMethodManager is available; otherwise it
     * returns the result of hideSoftInputFromWindow.
     */
    public static boolean hideKeyboard(Context context, View v) {
        if (v == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Connected only when an active network exists and reports isConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }


    public static boolean isRtlLayout(Context Context) {
        return Context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

    }

    /**
     * Accepts only 5-character ids that start with 100, other than 10003: 10042 passes, while 1004
     * and 20042 fail.
     */
    public static boolean isValidUserId(String u) {


        if (isValidEmail(u)) { // 类似email的id，不允许输入
            return false;
        }
        if (u.startsWith("100")) { // 是否100开头的5位数，且不等于“10003”
            return u.length() == 5 && !u.equals("10003");
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        if (email == null || email.length() == 0) {
            return false;
        }
        // Lower-casing with Locale.ENGLISH keeps the suffix checks independent of the device
        // locale.
        email = email.toLowerCase(Locale.ENGLISH);
        // Each listed ending is rejected before the pattern check, which would otherwise accept
        // it.
        if (email.endsWith(".con")) return false;
        if (email.endsWith(".cm")) return false;
        if (email.endsWith(".cmo")) return false;
        if (email.endsWith("@gmal.com")) return false;
        if (email.endsWith("@gmial.com")) return false;
        if (email.endsWith("@gamil.com")) return false;
        if (email.endsWith("@gmai.com")) return false;
        if (email.endsWith("@yhaoo.com")) return false;
        if (email.endsWith("@yahooo.com")) return false;
        if (email.endsWith("@hotmial.com")) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks ASCII 0-9 only; an empty string returns true, and ds must not be null.
     */
    public static boolean isDigitsOnly(String ds) {
        int l = ds.length();
        for (int i = 0; i < l; ++i) {
            if (ds.charAt(i) < '0' || ds.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves the string before branching, so the off-thread path passes the text, not the id, to
     * ViewRemoveTask.
     */
    public static void showLongToastResOnUiThread(final int resId, final Activity context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (lastToast != null) {
                    lastToast.cancel();
                    lastToast = null;
                }
                Toast t = makeToast(Toast.LENGTH_LONG, context, context.getString(resId));
                t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                t.show();
                lastToast = t;
            } else {
                context.runOnUiThread(new ViewRemoveTask(2, context, context.getString(resId)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLongToastIfNotEmpty(Activity context, final String msg) {
        // Null or empty messages return before lastToast is touched, so an existing toast stays
        // visible.
        if (msg == null || msg.length() == 0) {
            return;
        }
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (lastToast != null) {
                    lastToast.cancel();
                    lastToast = null;
                }
                Toast t = makeToast(Toast.LENGTH_LONG, context, msg);
                t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                t.show();
                lastToast = t;
            } else {
                context.runOnUiThread(new ViewRemoveTask(2, context, msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showShortToastResOnUiThread(int resId, Activity context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (lastToast != null) {
                    lastToast.cancel();
                    lastToast = null;
                }
                Toast t = makeToast(Toast.LENGTH_SHORT, context, context.getString(resId));
                t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                t.show();
                lastToast = t;
            } else {
                // Unlike the other off-thread paths, this one passes the raw resId to a
                // RunnableDispatcher.
                context.runOnUiThread(new RunnableDispatcher(context, resId, 9));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CharSequence formatSameDayTime(long l, long l2) {
        // DateUtils shows only the time when l falls on the same day as l2, and otherwise the
        // date, both in SHORT style.
        return DateUtils.formatSameDayTime(l, l2, DateFormat.SHORT, DateFormat.SHORT);
    }

    public static boolean isSpecialUser(String id) {
        // Matches the one id that isValidUserId rejects.
        return id != null && id.equals("10003");
    }

}
