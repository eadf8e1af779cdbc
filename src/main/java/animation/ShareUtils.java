/*
 * Static helpers that share app links through other apps, look up the user's location from their
 * IP address, shrink and rotate photos into JPEG files, and handle file, window, device and locale
 * chores. The public sharing methods turn a kind, a URL and a key into a share link with
 * buildShareUrl, add the promotional text with buildTweetText, and hand the result to an Intent, a
 * chooser or a background task on Config.executor. fetchLocation keeps its progress flag and its
 * cached answer in static fields, so every caller in the process sees the same state.
 * compressAndSaveImage asks getImageRotation for the EXIF turn before it writes the picture and
 * its thumbnail.
 */
package animation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.provider.ProfileUpdateTask;
import app.sayhi.anim.DeferredTask;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;

import util.ImageLoadOptions;

import com.melrabex.chatroulette.structs.Buddy;
import com.melrabex.chatroulette.structs.MyLocation;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.IconUtils;
import com.velbetro.sayhi.UserPrefs;

import dialog.SmileyManager;

import callback.ResultCallback;

import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public final class ShareUtils extends AppUtils {
    /**
     * Result code that fetchLocation passes to the listener on success; failures report 195
     * instead.
     */
    public static final int RESULT_OK = 0;
    /**
     * Set while fetchLocation is running, so a second call made before the first ends returns at
     * once and its listener is never called.
     */
    private static boolean locating;
    /**
     * First location found in this process; once set, fetchLocation answers from it with no
     * network request for as long as the process lives.
     */
    private static MyLocation cachedLocation;

    /**
     * One array reused by every getScreenSize call, so a caller that keeps the returned array sees
     * it change on the next call.
     */
    private static int[] screenSize = new int[2];

    /**
     * Tries an ACTION_SEND with plain text aimed at one fixed package; if startActivity throws
     * because that package can't take it, it opens the store page for the package instead, and if
     * that throws too, nothing happens.
     */
    public static void shareToTwitter(final int kind, final Activity at, final String url, String k) {
        String txt = buildTweetText(at, buildShareUrl(kind, url, k));
        boolean success = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, txt);
            intent.setType("text/plain");
            intent.setPackage("com.twitter.android");
            at.startActivity(intent);
            success = true;
        } catch (Exception e) {
        }
        if (!success) {
            try {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("market://details?id=com.twitter.android"));
                at.startActivity(intent2);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Picks the channel by comparing the app label with localized strings, so the labels the
     * caller passes must come from the same string resources. The chat-app branch sends url as
     * given, without buildShareUrl, and the Facebook label does nothing. Any label that matches
     * none of them starts a ProfileUpdateTask on Config.executor. Every exception, including a
     * missing target activity, is swallowed here.
     */
    public static void shareTo(final int kind, final Activity at, final String app, final String url, String k) {
        try {
            if (app.equals(at.getString(R.string.prompt_email))) {
                shareByEmail(kind, at, url, k);
            } else if (app.equals(at.getString(R.string.prompt_sms))) {
                shareBySms(kind, at, url, k);
            } else if (app.equals(at.getString(R.string.prompt_wechat))) {
                String content = buildTweetText(at, url);
                Intent wechatIntent = new Intent(Intent.ACTION_SEND);
                wechatIntent.putExtra(Intent.EXTRA_SUBJECT, at.getString(R.string.app_name_sayhi));
                wechatIntent.putExtra(Intent.EXTRA_TEXT, content);
                wechatIntent.setPackage("com.tencent.mm");
                wechatIntent.setType("text/plain");
                at.startActivity(wechatIntent);
            } else if (app.equals(at.getString(R.string.prompt_facebook))) {
                // nothing is shared for Facebook
            } else if (app.equals(at.getString(R.string.more))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, buildTweetText(at, buildShareUrl(kind, url, k)));
                intent.setType("text/plain");
                at.startActivity(Intent.createChooser(intent, at.getString(R.string.share)));
            } else {
                Config.executor.execute(new ProfileUpdateTask(kind, at, url, k));
            }
        } catch (Exception remoteException) {
        }
    }

    /**
     * The message/rfc822 type limits the chooser to apps that accept mail, and the subject line is
     * the app name.
     */
    private static void shareByEmail(final int kind, final Activity at, final String url, String shareKey) {
        final String content = buildTweetText(at, buildShareUrl(kind, url, shareKey));
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, at.getString(R.string.app_name_sayhi));
        emailIntent.setType("message/rfc822");
        at.startActivity(Intent.createChooser(emailIntent, at.getString(R.string.app_name_sayhi)));
    }

    /**
     * First tries the platform "sms:" view intent with the text in the sms_body extra. If no
     * activity handles that, it retries with the older MMS-SMS MIME type, and if that also fails
     * the user gets a send-failed toast on the UI thread.
     */
    private static void shareBySms(final int kind, final Activity at, final String url, String k) {
        final String content = buildTweetText(at, buildShareUrl(kind, url, k));
        try {
            // Android default sms app
            final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", content);
            at.startActivity(smsIntent);
        } catch (final android.content.ActivityNotFoundException ignored) {
            try {
                final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.putExtra("sms_body", content);
                smsIntent.setType("vnd.android-dir/mms-sms");
                at.startActivity(smsIntent);
            } catch (final android.content.ActivityNotFoundException ignored2) {
                AppUtils.showShortToastResOnUiThread(R.string.msg_status_send_failed, at);
            }
        }
    }

    /**
     * The share text is the localized promotion text, a newline, then the URL.
     */
    private static String buildTweetText(final Activity at, final String url) {
        return at.getString(R.string.promption_text_tweet) + '\n' + url;
    }

    /**
     * Builds the public link from the key when there is one. For example, kind 1 with k "abc"
     * joins the /g/ prefix and "abc", and kind 0 uses /p/. Kind 2 uses the show?id= form only if
     * url does not already hold "id=". Any other kind, or a null or empty key, returns url
     * unchanged.
     */
    private static String buildShareUrl(final int kind, final String url, String k) {
        // id needs to be valid
        if (k != null && k.length() > 0) {
            if (kind == 1) {
                return ImageLoadOptions.concat("https://share.example/g/", k);
            } else if (kind == 0) {
                return ImageLoadOptions.concat("https://share.example/p/", k);
            } else if (kind == 2 && url.indexOf("id=") == -1) {
                return ImageLoadOptions.concat("https://share.example/show?id=", k);
            } else {
                return url;
            }
        } else {
            return url;
        }
    }


    /**
     * Queues a DeferredTask on the shared executor with the same five arguments and returns at
     * once.
     */
    public static void shareInBackground(final int kind, final Activity fa, final String tag,
                                         final String str0, final String str1) {
        Config.executor.execute(
                new DeferredTask(kind, fa, tag, str0, str1));
    }


    /**
     * Does network I/O on the calling thread, so it must be called off the main thread. The
     * listener gets code 0 with a MyLocation, or 195 with null. It is not called at all when
     * another lookup is still running or when the last successful lookup was less than a minute
     * ago.
     */
    public static void fetchLocation(final ResultCallback listener, final Context ctx,
                                     final SharedPreferences pre) {
        if (cachedLocation != null) {
            listener.onResult(0, cachedLocation);
            return;
        }
        if (locating) {
            return;
        }
        locating = true;

        long lastFetchTime = 0;
        // On first launch the stored time is ignored, so the one-minute limit never blocks the
        // very first lookup.
        if (!UserPrefs.isFirstLaunch(ctx)) {
            lastFetchTime = pre.getLong("Lloc", 0);
        }
        long elapsed = System.currentTimeMillis() - lastFetchTime;
        // For example, if the saved time is 30 000 ms in the past, this returns early and clears
        // the flag. The listener hears nothing and cachedLocation stays null.
        if (elapsed < 60 * 1000) { // less than 1 min since the last fetch
            locating = false;
            return;
        }
        MyLocation result = null;
        try {
            URL url = new URL("https://ipinfo.io/json");
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(10 * 1000);
            httpUrlConnection.setUseCaches(false);
            // Reading the status code and message forces the request to be sent before the body is
            // read. A non-2xx status makes getInputStream throw, which drops to the catch and
            // leaves result null.
            httpUrlConnection.getResponseCode();
            httpUrlConnection.getResponseMessage();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(httpUrlConnection.getInputStream()));
            String inputLine;
            StringBuilder sb = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            String json = sb.toString();
            JSONObject jsonobject = new JSONObject(json);
            String country = jsonobject.getString("country");
            String region = jsonobject.getString("region");
            String city = jsonobject.getString("city");
            String loc = jsonobject.getString("loc");
            // The "loc" field is a "lat,long" pair split on the comma. A missing part or a bad
            // number throws and leaves result null.
            String[] position = loc.split(",");

            try {
                httpUrlConnection.disconnect();
            } catch (Exception ignore) {
            }

            if (!TextUtils.isEmpty(country)) {
                result = new MyLocation(
                        Double.parseDouble(position[1]),
                        Double.parseDouble(position[0]), country, region, city);
            }

        } catch (Exception onGeoFailed) {
        }

        // The country-only endpoint is used when the first lookup failed or gave a name that
        // AppUtils.isTwoLetterCode rejects. Its result has zero coordinates and empty region and
        // city.
        if (result == null || !AppUtils.isTwoLetterCode(result.name)) {
            // fall back to the country-only lookup
            try {
                URL url = new URL("https://api.example/match/cip");
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                httpUrlConnection.setConnectTimeout(10 * 1000);
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.getResponseCode();
                httpUrlConnection.getResponseMessage();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(httpUrlConnection.getInputStream()));
                String inputLine;
                StringBuilder sb = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    sb.append(inputLine);
                }
                String json = sb.toString();
                JSONObject jsonobject = new JSONObject(json);
                String country = jsonobject.getString("c");

                try {
                    httpUrlConnection.disconnect();
                } catch (Exception ignore) {
                }

                if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(country)) {
                    result = new MyLocation(0, 0, country, "", "");
                } else {
                    result = null;
                }

            } catch (Exception onGeoFailed) {
                result = null;
            }
        }


        // Only a successful lookup is cached and time-stamped under "Lloc", so failures never
        // start the one-minute wait. Both branches clear locating, which lets the next call try
        // again.
        if (result == null) {
            listener.onResult(195, null);
            locating = false;
        } else {
            cachedLocation = result;
            pre.edit().putLong("Lloc", System.currentTimeMillis()).apply();
            listener.onResult(0, result);
            locating = false;
        }
    }


    /**
     * Appends "vts=<millis>&vn=<versionCode>&sys=a" with no leading separator, so the caller must
     * already have written "?" or "&" before it.
     */
    public static void appendStatParams(final Context ctx, final StringBuilder sb) {
        sb.append("vts=").append(System.currentTimeMillis());
        sb.append("&").append("vn").append("=").append(getVersionCode(ctx));
        sb.append("&sys=a");
    }

    /**
     * Copies in 1 KB chunks and overwrites destFile. try-with-resources closes both streams even
     * when a read or write throws, and the IOException reaches the caller.
     */
    public static void copyFile(File sourceFile, File destFile)
            throws IOException {
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Deletes children depth-first. Once any child fails, the remaining children are skipped and
     * the directory itself is kept, so false can mean a partly deleted tree. A path that does not
     * exist throws instead of returning false.
     */
    public static boolean deleteRecursive(final File fileOrDirectory) throws FileNotFoundException {
        if (!fileOrDirectory.exists()) {
            throw new FileNotFoundException(fileOrDirectory.getAbsolutePath());
        }
        boolean success = true;
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (success && deleteRecursive(child)) {
                    success = true;
                } else {
                    success = false;
                }
            }
        }
        if (success && fileOrDirectory.delete()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Fetches Config.cdnHostP + r + "/scale/" + photoName and writes the body into an app-private
     * file with the same name, replacing any earlier copy. Network and I/O errors reach the
     * caller.
     */
    public static void downloadScaledPhoto(final Context ctx, final String r,
                                           final String photoName) throws Exception {
        FileOutputStream fos = ctx.openFileOutput(photoName, Context.MODE_PRIVATE);
        final URL url = new URL(ImageLoadOptions.concat(new StringBuilder(), Config.cdnHostP,
                r, "/scale/", photoName));
        final HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setUseCaches(false);
        // the timeout must be set before connecting
        http.setConnectTimeout(15 * 1000);
        final InputStream in = http.getInputStream();
        int len = 0;
        BufferedInputStream bis = new BufferedInputStream(in,
                8190);
        byte[] buf = new byte[128];
        // The loop stops only at end of stream (-1). With a non-empty buffer a read returns at
        // least one byte until then.
        while ((len = bis.read(buf)) >= 0) {
            fos.write(buf, 0, len);
        }
        // in theory, close method will not throw exception. :-)
        try {
            bis.close();
        } catch (Exception ignored) {
        }
        try {
            in.close();
            http.disconnect();
        } catch (Exception ignored) {
        }
        fos.close();
    }


    /**
     * Decodes in two passes: the first reads only the size, which AppUtils.calculateInSampleSize
     * turns into a power-of-two shrink factor for a 140x140 target. The second decodes at that
     * factor in RGB_565, which needs two bytes per pixel. Returns true only after the JPEG at
     * quality 85 is written. On any failure a partly written des is deleted, so des exists only
     * when the method returns true.
     */
    public static boolean compressImage(final File src, final File des) {
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = AppUtils.calculateInSampleSize(opts,
                140, 140);
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(src));
            Bitmap tBmp = BitmapFactory.decodeStream(is, null, opts);
            is.close();
            try (FileOutputStream fos = new FileOutputStream(des)) {
                tBmp.getWidth();
                tBmp.compress(CompressFormat.JPEG, 85, fos);
            }
            tBmp.recycle();
            return true;
        } catch (FileNotFoundException ignore) {
            ignore.printStackTrace();
        } catch (Exception e) {
            // A source that is no image decodes to null, which throws here too.
            e.printStackTrace();
        }
        if (des.exists()) {
            des.delete();
        }
        return false;
    }

    /**
     * The viewer's file name is the source name plus ".jpg". From Android Q on, no storage
     * permission is requested and a missing file only shows a toast. On older versions the save
     * runs through FileSaveCallback once PermissionRequester grants the prompt.
     */
    public static void viewImage(Activity activity, PermissionRequester pr,
                                 File f, ResultCallback callback) {
        String name = f.getName() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (f.exists()) {
                launchViewer(activity, callback, f, name, false);
            } else {
                AppUtils.showLongToastResOnUiThread(R.string.click_to_see_first, activity);
            }
        } else {
            FileSaveCallback callback0 = new FileSaveCallback(activity, callback, f, name);

            pr.requestPermission(new PermissionPromptCallback(
                    activity, callback0));
        }
    }

    /**
     * Does nothing, and never calls the callback, when f is missing. Otherwise a MediaSaveTask on
     * Config.executor does the work, using video/mp4 or image/jpeg as the MIME type.
     */
    public static void launchViewer(Activity activity, ResultCallback callback, File f, String name, boolean isVideo) {
        if (f.exists()) {
            String type = isVideo ? "video/mp4" : "image/jpeg";
            Config.executor.execute(
                    new MediaSaveTask(
                            name, type, isVideo, activity, f, callback));
        }
    }


    /**
     * Writes two JPEGs into Config.picDir: the picture shrunk toward 1024x1024, and a thumbnail
     * shrunk toward 50dp square under IconUtils.toSmallIconName of the same name. Both are turned
     * upright by the EXIF rotation. It returns the bare file name, not a path. Read or write
     * errors reach the caller.
     */
    public static String compressAndSaveImage(final FragmentActivity fa, final Uri uri)
            throws Exception {
        String filename;
        long now;
        try {
            now = ChatHelper.now();
            // The chat clock gives the timestamp in the name. If it reports 0 or throws, the local
            // clock is used, so a name is always built, for example "hi-sp_<hiNo>_<millis>-jpg".
            if (now == 0) {
                now = System.currentTimeMillis();
            }
        } catch (Exception e) {
            now = System.currentTimeMillis();
        }
        filename = "hi-sp_" + UserPrefs.getHiNo(fa) + "_"
                + now + "-jpg";

        // read the image bounds first
        ContentResolver cr = fa.getContentResolver();
        // A content stream can't be rewound, so the uri is opened again for each decode: once for
        // the size, once for the picture and once for the thumbnail.
        InputStream is = new BufferedInputStream(cr.openInputStream(uri));

        final Options opts = new Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(is, null, opts);

        is.close();

        InputStream is2 = new BufferedInputStream(cr.openInputStream(uri));

        BufferedOutputStream bos = null;
        try {
            // The original size is saved here because the full decode below overwrites outWidth
            // and outHeight with the shrunk size.
            final int w = opts.outWidth;
            final int h = opts.outHeight;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = AppUtils.calculateInSampleSize(opts,
                    1024, 1024);

            Bitmap bm = null;

            bm = BitmapFactory.decodeStream(is2, null, opts);

            // rotate according to the EXIF orientation
            int rotate = getImageRotation(fa, uri);

            if (rotate > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                final Bitmap t = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                bm.recycle();
                bm = t;
            }

            // The path is joined by string concatenation, so Config.picDir must end with a
            // separator.
            final File newFile = new File(Config.picDir + filename);
            bos = new BufferedOutputStream(new FileOutputStream(newFile));

            bm.compress(CompressFormat.JPEG, 85, bos);

            try {
                bm.recycle();
            } catch (Exception e) {
            }

            // the thumbnail is saved under the small icon name
            String iconName = IconUtils.toSmallIconName(filename);

            // Restores the original size so the thumbnail's sample size is worked out from the
            // source and not from the 1024 decode. Otherwise a 4000-pixel photo decoded at factor
            // 4 would look 1000 pixels wide and get too small a factor.
            opts.inJustDecodeBounds = false;
            opts.outWidth = w;
            opts.outHeight = h;
            int dps = CommonUtils.dpToPx(50, fa);
            opts.inSampleSize = AppUtils.calculateInSampleSize(opts, dps, dps);

            final File newIcon = new File(Config.picDir + iconName);
            final BufferedOutputStream icon_bos = new BufferedOutputStream(new FileOutputStream(newIcon));

            is2.close();

            // This third stream replaces is2, so the finally block below closes this one.
            is2 = cr.openInputStream(uri);

            Bitmap[] log = new Bitmap[1];
            log[0] = BitmapFactory.decodeStream(is2, null, opts);

            if (rotate > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                final Bitmap t = Bitmap.createBitmap(log[0], 0, 0, log[0].getWidth(),
                        log[0].getHeight(), matrix, true);
                log[0].recycle();
                log[0] = t;
            }

            log[0].getWidth();
            log[0].compress(CompressFormat.JPEG, 85, icon_bos);
            icon_bos.close();

            log[0].recycle();

        } catch (Exception e) {
            // A picture that can't be read or written is not sent: the caller reports the failure.
            throw e;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                is2.close();
            } catch (Exception ignored) {
            }
        }
        return filename;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise turn: 6 gives 90, 3 gives 180 and 8 gives 270.
     * Any other value, including mirrored orientations, a missing tag or an unreadable stream,
     * gives 0.
     */
    public static int getImageRotation(final Context ctx, final Uri uri) {
        InputStream is = null;
        ExifInterface exif = null;
        try {
            is = ctx.getContentResolver().openInputStream(uri);
            exif = new ExifInterface(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (exif != null) {
            final int degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (degree != -1) {
                switch (degree) {
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    case 3:
                        return 180;
                }
            }
        }

        return 0;
    }


    /**
     * With a SmileyManager, a null or empty str gives an empty builder and other text is passed
     * through its toSpannable. Without one, the text is wrapped as it is.
     */
    public static SpannableStringBuilder toStyledText(final Context context, final String str) {
        SmileyManager sm = SmileyManager.getInstance(context);
        if (sm != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(str)) {
                ssb.append(sm.toSpannable(str));
            }
            return ssb;
        } else {
            return new SpannableStringBuilder(str);
        }
    }

    /**
     * Uses the first external files directory. If that entry is null because the storage is
     * unavailable, or the array is empty, it uses a folder of that name under internal storage.
     * Returns null when the folder neither exists nor can be created.
     */
    public static File getExternalDir(final Context ctx, final String name) {
        File[] dirs = ContextCompat.getExternalFilesDirs(ctx, name);
        File extdir;
        if (dirs != null && dirs.length > 0) {
            extdir = dirs[0];
            if (extdir == null) {
                extdir = new File(ctx.getFilesDir(), name);
            }
        } else {
            extdir = new File(ctx.getFilesDir(), name);
        }
        if (extdir.exists() || extdir.mkdirs()) {
            return extdir;
        } else {
            return null;
        }
    }

    /**
     * Turns on FLAG_DIM_BEHIND so that dimAmount takes effect. Attributes are read again after
     * setFlags because setFlags changes them, then the dialog animation and a transparent
     * background are applied.
     */
    public static void setDialogDimAmount(Dialog dialog, float amount) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = amount;
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        windowParams = window.getAttributes();
        windowParams.windowAnimations = android.R.style.Animation_Dialog;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Same dimming and animation as setDialogDimAmount, but the window background is left alone.
     */
    public static void setActivityDimAmount(Activity act, float amount) {
        Window window = act.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = amount;
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        windowParams = window.getAttributes();
        windowParams.windowAnimations = android.R.style.Animation_Dialog;
        window.setAttributes(windowParams);
    }

    /**
     * Builds the fixed message-center contact with id "10003" and puts it into
     * ChatSession.buddyCache under that id, replacing any entry already there. Its last-seen time
     * is set to now.
     */
    public static Buddy createMessageCenterBuddy(Context ctx) {
        Buddy buddy = new Buddy("10003",
                ctx.getString(R.string.ha_message_center), 1);
        buddy.setImageUrl("msg_center");
        ChatSession.buddyCache.put("10003", buddy);
        buddy.setLastSeen(System.currentTimeMillis());
        return buddy;
    }

    /**
     * Reads the default display's metrics into the shared screenSize array: width in pixels at
     * index 0, height at index 1.
     */
    public static int[] getScreenSize(FragmentActivity ctx) {

        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;
        return screenSize;
    }


    /**
     * Accepts only ASCII digits and letters, so accented letters or other non-Latin characters
     * return false. An empty string returns true because the loop never runs.
     */
    public static boolean isAlphanumeric(String str) {
        final int idxLen = str.length();
        char ch;
        for (int i = 0; i < idxLen; i++) {
            ch = str.charAt(i);
            if ((ch < '0' || ch > '9')
                    && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
                return false;
            }
        }
        return true;
    }

    /**
     * The category joins the id, alias, info and current millis with "_%_". Intent.filterEquals
     * compares categories, so intents built at different moments are never treated as equal.
     */
    public static Intent createChatRoomIntent(Context ctx, Buddy buddy) {
        Intent intent = new Intent(ctx, RmChatRoomListActivity.class);
        intent.setAction("chrl.sim");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String name = buddy.getAlias(ctx);
        String category = buddy.getId() + "_%_" + name + "_%_" +
                buddy.getInfo() + "_%_" + System.currentTimeMillis();
        intent.addCategory(category);
        intent.putExtra("chrl.dt", buddy.getId());
        intent.putExtra("chrl.dt2", "chrl.sim");

        return intent;
    }


    /**
     * Above Android 5.1 the id comes from DeviceId. On older versions it tries the telephony id
     * first, then a UUID stored in the "devId" preferences. Failing both, it builds a new UUID and
     * saves it, so later calls return the same value.
     */
    public static String getDeviceId(final Context ctx) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return DeviceId.getDeviceId(ctx);
        } else {
            try {
                final TelephonyManager tva = ((TelephonyManager) ctx.getSystemService(Activity.TELEPHONY_SERVICE));
                final String imei = tva.getDeviceId();
                if (imei != null) {
                    return imei;
                }
            } catch (Exception ignore) {
            }


            SharedPreferences sp = ctx.getSharedPreferences("devId", Context.MODE_PRIVATE);
            //generate a fixed one is enough
            String uid = sp.getString("uid", "");
            if (uid.length() > 0) {
                return uid;
            }
            String androidId = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UUID uuid;

            try {
                // A name-based UUID from ANDROID_ID stays the same for the same id. The one listed
                // ANDROID_ID value, or any exception such as a null id, gives a random UUID
                // instead.
                uuid = !"9774d56d682e549c".equals(androidId)
                        ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
                        : UUID.randomUUID();
            } catch (Exception e) {
                uuid = UUID.randomUUID();
            }

            uid = uuid.toString();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("uid", uid).apply();
            return uid;

        }
    }


    /**
     * Keeps at most the first two characters of the language code, so "fil" becomes "fi". Any
     * exception returns "en".
     */
    public static String getLanguage() {
        try {
            String result = Locale.getDefault().getLanguage();
            if (result.length() > 2) {
                return result.substring(0, 2);
            } else {
                return result;
            }
        } catch (Exception e) {
            return "en";
        }
    }

    /**
     * The authority is the package name plus ".fileprovider", which must match the provider
     * declared in the manifest. The file under the share folder does not have to exist yet.
     * Returns null when getExternalDir can't give a folder.
     */
    public static Uri getShareUri(Context ctx, String shareName) {
        File dir = ShareUtils.getExternalDir(ctx, "share");
        if (dir != null) {
            final File f = new File(dir, shareName);
            return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", f);
        }
        return null;
    }

    /**
     * The device the client runs on, for example "Google Pixel 5 (Android 13)".
     */
    public static String getClientInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Returns the package's int versionCode, or 0 if the package info can't be read.
     * appendStatParams sends this value as "vn".
     */
    public static int getVersionCode(Context ctx) {
        String packageName = ctx.getPackageName();
        try {
            PackageInfo info = ctx.getPackageManager().
                    getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }


}
