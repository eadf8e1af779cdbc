/*
 * Gathers static helpers for a chat app. They read and write the buddy, message, recent-chat and
 * phonebook tables through a ContentResolver, launch intents for feedback and market pages, load
 * plugin artwork, cache the VIP expiry and drive one shared progress dialog. Message rows are
 * keyed by the hash of the peer id string plus an exact created time, and each message insert also
 * moves that peer's recent-chat row forward through updateRecent. The myself column holds a
 * delivery state that the mark methods advance by matching the current value. The static fields
 * are process-wide state shared by every caller.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.voice.chatroom.R;

import app.voice.store.AimPadContract;
import app.voice.store.BuddyPadContract;
import app.voice.store.PhonebookPadContract;
import app.voice.store.RecentPadContract;

import app.net.ApiRequest;
import app.net.DownloadRequest;
import app.net.HeartbeatRequest;
import app.net.SecureRequest;
import app.net.StampRequest;
import app.net.TokenRequest;

import anim.AnimPlayTask;
import app.sayhi.anim.AnimPreviewDialog;

import animation.AppUtils;
import animation.ShareUtils;

import images.DrawableCache;
import tasks.ImageSaveTask;

import com.melrabex.chatroulette.structs.Buddy;
import com.melrabex.chatroulette.structs.MyLocation;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.Collator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChatHelper {

    /**
     * Column order matters: loadBuddy reads by index (0 img, 1 gender, 2 name, 3 ls, 4 ut, 5
     * status, 6 nn, 7 pt, 8 c) and saveBuddy compares indexes 0, 2 and 3, so reordering breaks
     * both.
     */
    private static final String[] BUDDY_PROJECTION = new String[]{"img", "gender", "name", "ls", "ut", "status", "nn", "pt", "c"};
    /**
     * The phonebook queries here use this only to test whether a row exists or to count rows.
     */
    public static final String[] BUDDY_TYPE_PROJECTION = new String[]{"_id", "type", "lu", "dis"};
    public final static HashMap<Integer, Timer> timers = new HashMap<Integer, Timer>();
    public static final String[] CREATED_PROJECTION = new String[]{"created"};
    private static final String[] CHAT_PROJECTION = new String[]{"_id", "title", "created"};
    /**
     * Yields a single aggregate column that getMessageCount reads at index 0.
     */
    private static final String[] COUNT_PROJECTION = new String[]{"count(*) AS count"};
    public static final String[] NOTE_PROJECTION = new String[]{"_id", "note", "created"};
    private static final String[] GENDER_PROJECTION = new String[]{"gender"};
    /**
     * Only one dialog is tracked at a time; each show method dismisses the previous one before
     * replacing this reference.
     */
    private static ProgressDialog progressDialog;
    /**
     * A cached pool starts threads on demand and reuses idle ones; showWithAnimation submits its
     * work here.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();


    public static int pendingCount;


    public static long lastUpdateTime;
    public static long lastSeenTime = 0;
    public static String currentCountry = "";

    public static final class ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public ImageView avatarView;
        public ImageView statusView;
        public ImageView badgeView;
        public ImageView giftView;
    }

    /**
     * Expiry time in milliseconds; 0 means nothing is cached and isVip must fall back to
     * preferences.
     */
    private static long vipExpire = 0;

    /**
     * Offset added to the created time of new phonebook rows.
     */
    private static int messageCounter = 0;

    /**
     * Wall-clock milliseconds; every VIP expiry check compares against this.
     */
    public static long now() {
        return System.currentTimeMillis() - 0;
    }

    /**
     * Loads the animation on the calling thread, then hides the view while keeping its layout
     * space and passes both to an ImageSaveTask on the shared pool. Nothing here makes the view
     * visible again, so that is left to the task.
     */
    public static void showWithAnimation(final Activity activity, final View view) {

        final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.push_up_in_fast);

        view.setVisibility(View.INVISIBLE);

        executor.execute(new ImageSaveTask(activity, view, anim, 1));
    }

    public static void sendFeedback(Activity activity) {
        final String supportEmail = activity.getString(R.string.support_email);
        final String hino = UserPrefs.getHiNo(activity);
        // The appended tag is built as id_millis_versionCode_a before encryption; for example, id
        // "123" with version 45 gives "123_<millis>_45_a". A null id becomes an empty prefix,
        // giving "_<millis>_45_a".
        final String body = "Suggestions & Feedback: "
                + SecureRequest.encryptWithEmbeddedKey(
                (hino == null ? "" : hino) + "_" + System.currentTimeMillis() + "_" + ShareUtils.getVersionCode(activity) + "_a");
        final String title = activity.getString(R.string.feedback);
        final String addr = supportEmail;

        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));

            final Intent emailSEND = new Intent(Intent.ACTION_SEND);
            if (addr != null) {
                emailSEND.putExtra(Intent.EXTRA_EMAIL, new String[]{addr});
            }
            emailSEND.putExtra(Intent.EXTRA_SUBJECT, title);
            emailSEND.putExtra(Intent.EXTRA_TEXT, body);
            // With the mailto selector, the chooser lists only apps that handle mailto, while the
            // address, subject and body still come from the SEND intent.
            emailSEND.setSelector(emailIntent);
            activity.startActivity(Intent.createChooser(emailSEND,
                    activity.getString(R.string.title_select_action)));
        } catch (final Exception e1) {
            // The fallback runs only if the first launch throws. It uses a typed rfc822 SEND
            // instead, and a toast is shown only when this also fails.
            try {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                if (addr != null && addr.length() > 0) {
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{addr});
                }
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.setType("message/rfc822");
                activity.startActivity(Intent.createChooser(intent,
                        activity.getString(R.string.title_select_action)));
            } catch (final Exception e) {
                e.printStackTrace();
                AppUtils.showToast(R.string.error_feature_not_supported, activity);
            }
        }

    }

    /**
     * getApplicationInfo throws NameNotFoundException for an absent package, which maps to false;
     * any other exception propagates to the caller.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        try {

            context.getPackageManager().getApplicationInfo(pkg, 0);

            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Finds the buddy row whose _id is hino.hashCode(), so hino must be non-null. Returns null
     * when the cursor is null, no row matches or any read throws.
     */
    public static Buddy loadBuddy(final ContentResolver cr, final String hino) {
        final Cursor c = cr.query(BuddyPadContract.contentUri, BUDDY_PROJECTION,
                "_id=" + hino.hashCode(), null, "name ASC");
        if (c != null) {
            try {
                if (c.getCount() != 0) {
                    c.moveToFirst();
                    final Buddy b = new Buddy(hino, c.getString(2), c.getInt(1));
                    String iu = c.getString(0);
                    if (iu != null) {
                        b.setImageUrl(iu);
                    }
                    final String statMsg = c.getString(5);

                    final String country = c.getString(8);
                    // Only the country from column c is carried; latitude and longitude are fixed
                    // at 0.
                    b.setLocation(new MyLocation(0, 0, country, "", ""));

                    b.setFlags(c.getLong(4));
                    b.setNotifyTime(c.getLong(6));
                    // The stored long priority is narrowed to int.
                    b.priority = (int) c.getLong(7);
                    b.setLastSeen((long) c.getLong(3));
                    c.close();
                    return b;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    c.close();
                } catch (final Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Skips the first ten characters of the token and takes the part before the first '_' as the
     * plugin name; for example, "XXXXXXXXXXab_12.png" gives t "ab_12.png" and s "ab". An installed
     * plugin supplies the asset scale/t, otherwise a private file named t is tried, and a missing
     * file starts a background download.
     */
    public static void loadBackground(final Activity ac, final TextView view, final String token) {

        // A token shorter than ten characters throws here. A remainder without '_' leaves the view
        // unchanged.
        String t = token.substring(10);

        final int p = t.indexOf('_');

        if (p > -1) {
            String s = t.substring(0, p);
            String pkg = "com.sayhi.plugin." + s;
            if (isPackageInstalled(ac, pkg)) {
                // check cache first

                HashMap<String, Drawable> cache = DrawableCache.cache;
                Drawable b;
                // Both branches cache under t, so a drawable loaded from a plugin and one loaded
                // from a file with the same name share one entry.
                if (cache.containsKey(t)) {
                    b = cache.get(t);
                } else {
                    InputStream is = null;
                    try {
                        // The package context gives access to the plugin's own resources and
                        // assets. CONTEXT_IGNORE_SECURITY allows creating it without the usual
                        // restriction on loading another package.
                        Context otherContext = ac.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
                        Resources otherResources = otherContext.getResources();
                        AssetManager assetManager = otherResources.getAssets();
                        is = assetManager.open("scale/" + t);
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        BitmapDrawable drawable = new BitmapDrawable(otherResources, bitmap);
                        cache.put(t, drawable);
                        b = drawable;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The placeholder is not cached, so the next call tries the plugin asset
                        // again.
                        b = ac.getResources().getDrawable(R.drawable.zimg_photo);
                    } finally {
                        if (is != null) try {
                            is.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
                // Decoding happens synchronously on the calling thread, which must be the UI
                // thread because this line touches the view.
                view.setBackground(b);
            } else {
                HashMap<String, Drawable> cache = DrawableCache.cache;
                if (cache.containsKey(t)) {
                    final Drawable b = cache.get(t);
                    view.setBackground(b);
                } else {
                    try {
                        // openFileInput throws FileNotFoundException when the picture has not been
                        // downloaded yet, which leads to the download below.
                        FileInputStream fis = ac.openFileInput(t);
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        fis.close();
                        BitmapDrawable drawable = new BitmapDrawable(ac.getResources(), bitmap);
                        cache.put(t, drawable);
                        view.setBackgroundDrawable(drawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // The task gets s as its download source and t as the file name. It
                            // fills the cache and sets the background itself on the UI thread.
                            new Thread(new ImageLoadTask(ac, s, t, view)).start();
                        } catch (Exception e2) {
                            // The placeholder is used only when the thread itself cannot be
                            // started.
                            view.setBackground(ac.getResources().getDrawable(R.drawable.zimg_photo));
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats a row with the same title hash and the exact same created time as a duplicate.
     * Otherwise it inserts the note with myself 0, updates the recent row and returns true. A null
     * cursor also counts as absent, and insert errors propagate because there is no catch.
     */
    public static boolean insertMessageIfAbsent(final ContentResolver cr, String title, final String note, final long created) {

        int titleHashCode = title.hashCode();

        // Two notes from the same peer with the same millisecond timestamp count as one, so the
        // second is dropped.
        final Cursor cur = cr.query(AimPadContract.contentUri, NOTE_PROJECTION, "title=" + titleHashCode + " AND created=" + created, null, "_id ASC");

        try {
            if (cur == null || cur.getCount() == 0) {
                final ContentValues values = new ContentValues();
                values.put("title", titleHashCode);
                values.put("note", note);
                values.put("myself", (short) 0);
                values.put("created", created);
                cr.insert(AimPadContract.contentUri, values);
                // updateRecent parses title with Long.valueOf and logs a NumberFormatException, so
                // a non-numeric title stores the message without moving any recent row.
                updateRecent(cr, title, (short) 0, created);
                return true;
            }
        } finally {
            if (cur != null) try {
                cur.close();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static boolean insertMessageWithState(final ContentResolver cr, final String title, final String note, final short myself, final long created) {


        final int titleHashCode = title.hashCode();

        // Uses the same duplicate rule as insertMessageIfAbsent, but keeps the caller's myself state
        // instead of 0.
        final Cursor c = cr.query(AimPadContract.contentUri, NOTE_PROJECTION, "title=" + titleHashCode + " AND created=" + created, null, "_id ASC");


        try {
            if (c == null || c.getCount() == 0) {
                final ContentValues values = new ContentValues();
                values.put("title", titleHashCode);
                values.put("note", note);
                values.put("myself", myself);
                values.put("created", created);
                cr.insert(AimPadContract.contentUri, values);
                // The recent row receives the same myself value as the message.
                updateRecent(cr, title, myself, created);
                return true;
            }
        } finally {
            if (c != null) try {
                c.close();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static void bulkInsertNotes(final ContentResolver cr, final String title, final List<String> emojiCodes, final long time) {

        final int len = emojiCodes.size();
        final ContentValues[] cvs = new ContentValues[len];
        for (int i = 0; i < len; ++i) {
            final ContentValues values = new ContentValues();
            values.put("title", title.hashCode());
            values.put("note", "o://" + emojiCodes.get(i));
            values.put("myself", (short) 0);
            values.put("created", (i + time));
            cvs[i] = values;
        }
        cr.bulkInsert(AimPadContract.contentUri, cvs);
        // With an empty list nothing is inserted, but the recent row is still passed time - 1.
        updateRecent(cr, title, (short) 0, time + len - 1);
    }

    /**
     * Unlike the message tables, the phonebook is matched on the raw id string. Query errors are
     * logged and reported as false, the same as no row.
     */
    public static boolean hasBuddyRecord(final Context context, final String buddyHINO) {

        // 不是HINO
        if (!AppUtils.isHiNo(buddyHINO)) return false;

        // 已经存在
        Cursor c = null;
        try {
            c = context.getContentResolver().query(PhonebookPadContract.contentUri,
                    BUDDY_TYPE_PROJECTION, "_id=?", new String[]{buddyHINO}, null);
            if (c != null && c.getCount() != 0) {
                return true;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) try {
                c.close();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * A cached future expiry answers without disk access. The preference value goes into a local
     * that shadows the field, so the cache is left unchanged and later calls read preferences
     * again until setVipExpire fills it.
     */
    public static boolean isVip(final Context context) {
        if (vipExpire != 0 && vipExpire > now()) {
            return true;
        }
        final long vipExpire = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong("vipExpire", 0);
        return (vipExpire != 0) && vipExpire > now();
    }

    /**
     * Returns only the cached value: 0 before setVipExpire or after onSettingsChanged, even when
     * the stored preference holds a value.
     */
    public static long getVipExpire() {
        return vipExpire;
    }

    /**
     * Drops the cached VIP expiry after the stored settings changed, so the next isVip reads the
     * stored preference again.
     */
    public static void onSettingsChanged() {
        vipExpire = 0;
    }

    /**
     * Treats pName as an intent action with request code 153. If no activity handles it, pName is
     * used as a package id for the market page. If no market app exists, a toast is shown, and app
     * settings open when installs from unknown sources are off.
     */
    public static void startActionOrMarket(Activity activity, String pName) {
        try {
            final Intent intent = new Intent(pName);
            intent.putExtra("chrl.dt", true);
            // A missing handler makes startActivityForResult throw ActivityNotFoundException,
            // which the broad catch below turns into the market fallback.
            activity.startActivityForResult(intent, 153);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                int flag = AppUtils.NO_FLAG;
                marketIntent.setData(Uri.parse("market://details?id=" + pName + "&referrer=utm_source%3Dhalachatroom%26utm_campaign%3Dbonus"));
                activity.startActivity(marketIntent);
            } catch (ActivityNotFoundException e2) {
                AppUtils.showToast(R.string.error_market_not_installed, activity);
                // The setting is read with a default of 0, so an unreadable value also leads to
                // the settings screen.
                if (Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                    activity.startActivity(intent);
                }
            }
        }
    }

    private static long lastClickTime;

    public static void showPluginInfo(final Activity activity, final String emojiKey) {

        long now = System.currentTimeMillis();
        // Taps within 500 ms of the previous one are dropped. lastClickTime is shared with
        // playAnimation, so a tap in either method blocks both.
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;

        // Uses the same token layout as loadBackground. Without a '_' after the first ten
        // characters, no dialog opens.
        final String s = emojiKey.substring(10);
        final int p = s.indexOf('_');
        if (p > -1) {
            // The dialog receives the whole remainder after the first ten characters, including
            // the part after '_'.
            new AnimPreviewDialog(activity, s).show();
        }
    }

    /**
     * A null root view delegates to the preview dialog, which applies the same 500 ms throttle
     * itself. Otherwise the token is split as in loadBackground and the plugin package is derived
     * from the part before '_'.
     */
    public static void playAnimation(final Activity activity, ViewGroup rootView, final String emojiKey) {
        if (rootView == null) {
            showPluginInfo(activity, emojiKey);
        } else {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 500) {
                return;
            }
            lastClickTime = now;
            String code = emojiKey.substring(10);
            final int p = code.indexOf('_');
            if (p > -1) {
                String packageName = "com.sayhi.plugin." + code.substring(0, p);
                // AsyncTask.execute(Runnable) queues onto AsyncTask's default serial executor, so
                // queued animations run one after another off the UI thread.
                AsyncTask.execute(new AnimPlayTask(activity, rootView, packageName, code));
            }
        }
    }

    /**
     * Counts the message rows of every peer whose myself state is 0. A null cursor, no rows or a
     * query error all give 0.
     */
    public static int countUnsent(final ContentResolver cr) {
        Cursor c = null;
        try {
            c = cr.query(AimPadContract.contentUri, CHAT_PROJECTION, "myself=0", null, "_id ASC");
            if (c != null && c.getCount() != 0) {
                return c.getCount();
            } else {
                return 0;
            }
        } catch (final Exception e) {
            e.getMessage();
            e.printStackTrace();
        } finally {
            if (c != null) try {
                c.close();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * Counts phonebook rows with count(*). If that query throws, it queries ids and counts the
     * cursor rows instead, and a null cursor gives 0.
     */
    public static int getMessageCount(final Context context) {

        Cursor cur = null;

        try {
            cur = context.getContentResolver().query(PhonebookPadContract.contentUri, COUNT_PROJECTION, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                return cur.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cur = context.getContentResolver().query(PhonebookPadContract.contentUri, ChatHelper.BUDDY_TYPE_PROJECTION, null, null, null);
            if (cur != null) return cur.getCount();
        } finally {
            if (cur != null) try {
                cur.close();
            } catch (Exception ignore) {
            }
        }
        return 0;

    }

    /**
     * Reads the peer's rows newest first and relies on column 2 of BuddyColumns.columnNames being
     * the myself state. The newest row is set back to 0 only when its state is non-zero, and no
     * rows means no change.
     */
    public static void markLatestMessageUnread(final ContentResolver cr, int titleInt) {
        final Cursor c = cr.query(AimPadContract.contentUri, BuddyColumns.columnNames, "title=" + titleInt, null, "_id DESC");

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            // newest one
            if (c.getShort(2) == 0) {
                c.close();
                return;
            }
        } else {
            if (c != null) c.close();
            return;
        }

        final ContentValues values = new ContentValues();
        values.put("_id", c.getLong(0));
        values.put("myself", 0);
        cr.update(AimPadContract.contentUri, values, "_id=" + c.getLong(0), null);
        c.close();
    }

    /**
     * Only rows in state 4 or 5 move to 6. For example, a row marked 4 by markMessageError becomes
     * 6, while a row in state 2 stays as it is.
     */
    public static void markReceived(final ContentResolver cr, final String title, final long created) {

        final ContentValues values = new ContentValues();
        values.put("myself", (short) 6);
        cr.update(
                AimPadContract.contentUri,
                values,
                "title=" + title.hashCode() + " AND created=" + created + " AND myself>3 AND myself<6",
                null);

    }

    /**
     * Moves every row of the peer that is still in state 0 to state 1.
     */
    public static void markDelivered(final ContentResolver cr, final int titleHashCode) {

        final ContentValues values = new ContentValues();
        values.put("myself", (short) 1);
        cr.update(
                AimPadContract.contentUri,
                values,
                "title=" + titleHashCode + " AND myself=0",
                null
        );
    }

    /**
     * Moves rows in state 0 or 1 to 2, then notifies observers of the recent-chat URI so views
     * bound to it reload.
     */
    public static void markSentAcknowledged(final ContentResolver cr, final int titleHashCode) {

        final ContentValues values = new ContentValues();
        values.put("myself", (short) 2);
        cr.update(
                AimPadContract.contentUri,
                values,
                "title=" + titleHashCode + " AND myself<2",
                null
        );
        // Only this mark method sends an explicit recent-chat notification.
        cr.notifyChange(RecentPadContract.contentUri, null);
    }

    /**
     * Sets state 4 whatever the current state is, which makes the row eligible for markReceived.
     */
    public static void markMessageError(final ContentResolver cr, final String title, final long created) {

        final ContentValues values = new ContentValues();
        values.put("myself", (short) 4);
        cr.update(
                AimPadContract.contentUri,
                values,
                "title=" + title.hashCode() + " AND created=" + created,
                null
        );
    }

    /**
     * Removes one message matched by title hash and created time; the peer's recent row is left as
     * it is.
     */
    public static void deleteMessage(final ContentResolver cr, final String title, final long created) {

        cr.delete(AimPadContract.contentUri, "title=" + title.hashCode() + " AND " + "created" + "=" + created, null);
    }

    /**
     * A null id wipes every message row and every recent row. Otherwise messages are matched by
     * the hashed id and the recent row by the raw id string.
     */
    public static void deleteMessages(final Context context, final String hino) {
        final ContentResolver cr = context.getContentResolver();
        if (hino == null) {
            cr.delete(AimPadContract.contentUri, null, null);
            cr.delete(RecentPadContract.contentUri, null, null);
        } else {
            cr.delete(AimPadContract.contentUri, "title=" + hino.hashCode(), null);
            cr.delete(RecentPadContract.contentUri, "_id=?", new String[]{hino});
        }
    }

    /**
     * Inserts a missing buddy row. For an existing row it writes only when a non-empty new image
     * URL differs from the stored one, the stored ls is 0 or the display name changed, and that
     * update rewrites every field and resets c to "". On the update path the image URL and display
     * name must be non-null.
     */
    public static void saveBuddy(final ContentResolver cr, final Buddy buddy) {

        final String hino = buddy.getId();
        final int hinoHash = hino.hashCode();
        Cursor c = cr.query(BuddyPadContract.contentUri, BUDDY_PROJECTION, "_id=" + hinoHash, null, "name ASC");
        try {
            if (c == null || c.getCount() == 0) {
                final ContentValues values = new ContentValues();
                values.put("_id", hinoHash);
                values.put("hino", hino);
                values.put("name", buddy.getDisplayName());
                values.put("gender", buddy.getGroup());
                values.put("img", buddy.getImageUrl());
                values.put("ls", buddy.getLastSeen());
                values.put("nn", buddy.getNotifyTime());
                values.put("ut", buddy.getFlags());
                values.put("pt", buddy.priority);
                values.put("c", "");
                cr.insert(BuddyPadContract.contentUri, values);
            } else {
                // now check img
                c.moveToFirst();
                // For example, a stored image "a" against an incoming "" does not count as a
                // change, so with the same name and a non-zero ls nothing is written.
                if ((buddy.getImageUrl().length() > 0 && !buddy.getImageUrl().equals(c.getString(0))) ||
                        c.getLong(3) == 0 || !buddy.getDisplayName().equals(c.getString(2))) {
                    final ContentValues values = new ContentValues();
                    values.put("_id", hinoHash);
                    values.put("gender", buddy.getGroup());
                    values.put("hino", hino);
                    values.put("name", buddy.getDisplayName());
                    values.put("img", buddy.getImageUrl());
                    values.put("ls", buddy.getLastSeen());
                    values.put("nn", buddy.getNotifyTime());
                    values.put("ut", buddy.getFlags());
                    values.put("pt", buddy.priority);
                    values.put("c", "");
                    cr.update(BuddyPadContract.contentUri, values, "_id=" + hinoHash, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (final Exception ignored) {
            }
        }
    }

    /**
     * Inserts the same fields as saveBuddy when the row is missing but never updates an existing
     * row; the query reads only gender because only existence matters.
     */
    public static void insertBuddyIfMissing(final ContentResolver cr, final Buddy b) {
        final String hino = b.getId();
        final int hinoHash = hino.hashCode();
        Cursor c = cr.query(BuddyPadContract.contentUri, GENDER_PROJECTION, "_id=" + hinoHash, null, "name ASC");
        try {
            if (c == null || c.getCount() == 0) {

                final ContentValues values = new ContentValues();
                values.put("_id", hinoHash);
                values.put("hino", hino);
                values.put("gender", b.getGroup());
                values.put("name", b.getDisplayName());
                values.put("img", b.getImageUrl());
                values.put("ls", b.getLastSeen());
                values.put("nn", b.getNotifyTime());
                values.put("ut", b.getFlags());
                values.put("pt", b.priority);
                values.put("c", "");

                cr.insert(BuddyPadContract.contentUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (final Exception ignored) {
            }
        }
    }


    /**
     * Inserts the recent-chat row for the id, or updates it when the given time is not older.
     */
    public static void updateRecent(final ContentResolver cr, final String id, final short flags, final long lastSeen) {

        // Sorting by created DESC makes moveToFirst see the newest row if several share the id.
        final Cursor c = cr.query(RecentPadContract.contentUri, CREATED_PROJECTION, "_id=?", new String[]{id}, "created DESC");
        try {
            if (c == null || c.getCount() == 0) {
                final ContentValues values = new ContentValues();
                // A non-numeric id throws NumberFormatException here; the catch below logs it and
                // the insert is skipped.
                values.put("_id", Long.valueOf(id));
                values.put("myself", flags);
                values.put("created", lastSeen);
                cr.insert(RecentPadContract.contentUri, values);
            } else {
                c.moveToFirst();
                // An equal time also updates, so a later call at the same millisecond replaces the
                // stored flags; for example, stored 1000 with lastSeen 1000 writes, but lastSeen
                // 999 does not.
                if (c.getLong(0) <= lastSeen) {
                    final ContentValues values = new ContentValues();
                    values.put("myself", flags);
                    values.put("created", lastSeen);
                    cr.update(RecentPadContract.contentUri, values, "_id=?", new String[]{id});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A null id deletes every phonebook row.
     */
    public static void deleteBuddyRecord(Activity ac, final String buddyId) {
        final ContentResolver cr = ac.getContentResolver();
        if (buddyId == null) {
            cr.delete(PhonebookPadContract.contentUri, null, null);
        } else {
            cr.delete(PhonebookPadContract.contentUri, "_id=?", new String[]{buddyId});
        }
    }

    /**
     * Builds the send request for the stored message with the given title and created time.
     */
    public static ApiRequest loadMessageTask(final Context context, final String hiNo, final ContentResolver cr,
                                                  String title, long created, boolean voice) {
        Cursor c = null;
        Cursor budCur = null;
        try {
            // The message must match both the title hash and the exact created time; a miss or any
            // exception returns null.
            c = cr.query(AimPadContract.contentUri, NOTE_PROJECTION,
                    "title=" + title.hashCode() + " AND created=" + created, null, "_id ASC");
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                final String note = c.getString(1);
                // Loads all of the peer's message rows so IconUtils.needsRefresh can judge them
                // before the request is built.
                budCur = cr.query(AimPadContract.contentUri, BuddyColumns.columnNames, "title=" + title.hashCode(), null, "_id ASC");

                // title is passed as the recipient and hiNo as the sender. Both cursors are closed
                // in finally only after the request is built.
                return createRequest(context, hiNo, title, note, created, voice, IconUtils.needsRefresh(budCur));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (budCur != null) {
                budCur.close();
            }
        }
        return null;
    }

    /**
     * Picks the request type from the kind of note.
     */
    private static ApiRequest createRequest(Context context, String myNo, String aimTo, String note, long created, boolean voice, boolean useEmbedded) throws Exception {
        // Types other than 0, 1, 3, 12, 28 and 30 fall through to null.
        int contentType = IconUtils.getSourceType(note);

        switch (contentType) {
            case 0:
                return new TokenRequest(context, aimTo, note, created);

            // The character at index 4 is a one-digit length, and the text runs from index 5 up to
            // the first '~' after it. For example, "abcd3hello~x" gives text "hello" and length 3.
            // A non-digit at index 4 gives length 0.
            case 1: {
                String text = note;
                try {
                    text = note.substring(5);
                    int subLoc = text.indexOf('~');
                    if (subLoc > 0) {
                        text = text.substring(0, subLoc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int len = 0;
                try {
                    len = Integer.valueOf(note.substring(4, 5));
                } catch (Exception e) {
                    e.printStackTrace();
                    len = 0;
                }
                return new HeartbeatRequest(context, aimTo, text, len, created);
            }
            case 3: {
                try {
                    // Drops the four-character prefix; a note too short to cut is passed through
                    // whole.
                    note = note.substring(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new DownloadRequest(context, aimTo, note, created);
            }
            case 12: {
                // Drops the prefix and appends a fixed suffix. There is no catch, so a short note
                // throws, which makes loadMessageTask return null. Only this branch passes the
                // voice flag.
                final String stampNote = note.substring(4) + "_8efb080a92149c30b927931e46d2a7f81fda86b1";
                return new StampRequest(aimTo, myNo, stampNote, created, voice);
            }
            case 28:
            case 30:
                return new TokenRequest(context, aimTo, note, created);
        }


        return null;
    }

    /**
     * Finishes the activity only after the market page has opened. With no market app the activity
     * stays open and nothing is shown.
     */
    public static void openMarketPage(Activity activity, String pkg) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + pkg));
            activity.startActivity(intent);
            activity.finish();
        } catch (ActivityNotFoundException e1) {
        }
    }

    /**
     * Sets the cache at once. apply() updates the in-memory preferences immediately and writes
     * them to disk asynchronously.
     */
    public static void setVipExpire(Context context, long com) {
        vipExpire = com;
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putLong("vipExpire", com).apply();
    }


    /**
     * Phonebook row keyed by the buddy id string. A missing row is inserted unless type is -1. An
     * existing row always gets lu; ls, dis and ns are rewritten only when type is not -1, and its
     * type column is never changed.
     */
    public static void updateBuddyEntry(final Context context, final Buddy buddy, int type, long lastSeen) {


        final Cursor cur = context.getContentResolver().query(PhonebookPadContract.contentUri, BUDDY_TYPE_PROJECTION, "_id=?", new String[]{buddy.getId()}, null);
        try {
            final Collator c = Collator.getInstance(Locale.getDefault());
            if (cur == null || cur.getCount() == 0) {
                // -1 marks a refresh-only call, so no new row is created for an unknown buddy.
                if (type == -1) return;
                final ContentValues values = new ContentValues();
                // A non-numeric id throws NumberFormatException to the caller; only the cursor
                // close is handled below.
                values.put("_id", Long.valueOf(buddy.getId()));
                values.put("type", type);
                // The counter grows once per insert in this process, so two inserts with the same
                // lastSeen get distinct created values, for example 5000 and 5001.
                values.put("created", lastSeen + (messageCounter++));
                values.put("lu", lastSeen);
                values.put("ls", buddy.getLastSeen());
                values.put("dis", Integer.MAX_VALUE);
                // sort key from the first five bytes of the name's collation key
                byte[] bytes = c.getCollationKey(buddy.getAlias(context)).toByteArray();
                // Packs up to five unsigned bytes big-endian into a long of at most 40 bits, so it
                // stays positive and its numeric order follows the byte order. For example, bytes
                // 0x12, 0x80, 0x05 give 0x128005, since 0x80 is read as -128 and lifted to 128.
                int len = Math.min(bytes.length, 5);
                long ns = 0;
                for (int i = 0; i < len; ++i) {
                    int a = (int) bytes[i];
                    if (a < 0) {
                        a += 256;
                    }
                    ns <<= 8;
                    ns += a;
                }

                values.put("ns", ns);
                context.getContentResolver().insert(PhonebookPadContract.contentUri, values);
            } else {
                cur.moveToFirst();
                final ContentValues values = new ContentValues();
                values.put("lu", lastSeen);
                if (type != -1) {
                    values.put("ls", buddy.getLastSeen());
                    values.put("dis", Integer.MAX_VALUE);
                    // Same five-byte packing as the insert path; both must stay in step so keys
                    // from inserts and updates compare consistently.
                    byte[] bytes = c.getCollationKey(buddy.getAlias(context)).toByteArray();
                    int len = Math.min(bytes.length, 5);
                    long ns = 0;
                    for (int i = 0; i < len; ++i) {
                        int a = (int) bytes[i];
                        if (a < 0) {
                            a += 256;
                        }
                        ns <<= 8;
                        ns += a;
                    }
                    values.put("ns", ns);
                }

                context.getContentResolver().update(PhonebookPadContract.contentUri, values, "_id=?", new String[]{buddy.getId()});
            }
        } finally {
            if (cur != null) try {
                cur.close();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Replaces any earlier dialog with one whose title and message are both please_wait.
     * ProgressDialog.show already displays it, so the second show has no further effect.
     */
    public static void showWaitDialog(Activity activity) {

        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        try {
            progressDialog = ProgressDialog.show(activity,
                    activity.getString(R.string.please_wait),
                    activity.getString(R.string.please_wait));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier dialog with one that the back key can cancel but an outside touch
     * cannot, and passes cancels to cl. A cancel leaves the reference set until the next show or
     * dismiss.
     */
    public final static void showProgressDialog(Activity activity, int title_id,
                                                          DialogInterface.OnCancelListener cl) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        try {
            progressDialog = ProgressDialog.show(activity,
                    activity.getString(title_id),
                    activity.getString(R.string.please_wait));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(cl);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the reference makes later calls do nothing. If dismiss throws, the reference is
     * kept.
     */
    public final static void dismissProgressDialog() {

        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
