/*
 * Carries out one of ten background tasks chosen by kind, casting the four untyped fields arg1 to
 * arg4 in run to the types that task needs. Each constructor fixes which argument lands in which
 * field, and that layout must match the casts of the case it is used for. Most tasks block the
 * calling thread on network requests, Glide futures or file copies. They report back through a
 * ResultCallback or by posting work to the main thread, and most exceptions are logged rather than
 * thrown.
 */
package app.net;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import animation.AppUtils;
import animation.ShareUtils;

import callback.ResultCallback;
import app.chatroom.callback.CallbackDispatcher;
import app.chatroom.dialog.MusicDialogFragment;
import app.domino.lobby.PlayerCache;
import app.domino.lobby.RoomListCallback;
import app.provider.ActionClickListener;
import app.sayhi.anim.MediaScanCallback;
import app.voice.chatroom.R;

import chatroom.ImageUploader;
import chatroom.SearchRequest;

import com.bumptech.glide.Glide;
import com.melrabex.chatroulette.structs.Buddy;
import com.ui.RankTotalDialog;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.Config;



import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class TaskRunnable implements Runnable {

    @Override
    public final void run() {
        switch (kind) {
            // Sends the feedback text, held as bytes in arg3, with the feedback id from arg2;
            // FeedbackRequest.send is handed the callback.
            case 0 -> {
                final String feedbackId = (String) arg2;
                final byte[] text = (byte[]) arg3;
                final ResultCallback y = (ResultCallback) arg4;
                FeedbackRequest.send((Context) arg1, y, feedbackId, text);
            }
            // Uploads the blocked and muted id lists from arg2 and arg3 through
            // BlockListRequest.update, which is handed the callback.
            case 1 -> {
                final List<String> blocked = (List<String>) arg2;
                final List<String> muted = (List<String>) arg3;
                final ResultCallback listener = (ResultCallback) arg4;
                BlockListRequest.update((Context) arg1, blocked, muted, listener);
            }
            // Runs SubmitRequest synchronously on this thread. The callback always receives its
            // result code, or 159 when building or running the request throws.
            case 2 -> {
                final Context app = (Context) arg1;
                final String code = (String) arg2;
                final ResultCallback y = (ResultCallback) arg4;
                try {
                    final SubmitRequest sq = new SubmitRequest(app, code);
                    final int result = sq.execute();
                    if (result == 0) {
                        // On success the server's "ut" and "vip" values replace the stored last
                        // update time and VIP expiry. optLong falls back to the current value when
                        // a key is present but not a number, so a bad field leaves the old value
                        // in place.
                        if (sq.response.has("ut")) {
                            ChatHelper.lastUpdateTime = sq.response.optLong("ut", ChatHelper.lastUpdateTime);
                        }
                        if (sq.response.has("vip")) {
                            ChatHelper.setVipExpire(
                                    app, sq.response.optLong("vip", ChatHelper.getVipExpire()));
                        }
                    }
                    y.onResult(result, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    y.onResult(159, null);
                }
            }
            // The four-argument search constructor puts the keyword in arg1 and the day in arg2;
            // they are passed to search with the day first.
            case 3 -> {
                final String currentDay = (String) arg2;
                final String keyword = (String) arg1;
                final long[] ranges = (long[]) arg3;
                final ResultCallback y = (ResultCallback) arg4;
                SearchRequest.search(currentDay, keyword, ranges, y);
            }
            // Uploads the image at the Uri in arg3 together with the link in arg2; the uploader
            // reports to the callback.
            case 4 -> {
                final String link = (String) arg2;
                final Context c = (Context) arg1;
                final Uri srUri = (Uri) arg3;
                final ResultCallback y = (ResultCallback) arg4;
                ImageUploader.uploadImage(c, srUri, y, link);
            }
            // Sends an "ab" request for the buddy id through ServerRequest type 1. With no network
            // the callback gets 19235, and with no logged-in session it gets 103; in both cases no
            // request is made.
            case 5 -> {
                final Activity activity = (Activity) arg1;
                final com.velbetro.sayhi.ResultCallback callback = (com.velbetro.sayhi.ResultCallback) arg3;
                final String buddyId = (String) arg2;
                final int result;
                try {
                    if (!AppUtils.isNetworkConnected(activity)) {
                        callback.onResult(19235, null);
                        return;
                    }
                    if (!ChatSession.isLoggedIn()) {
                        callback.onResult(103, null);
                        return;
                    }
                    final ServerRequest sr = new ServerRequest(1, activity, buddyId);
                    result = sr.execute();
                    // On success the buddy is looked up and util.DispatchRunnable kind 11 is
                    // posted to the UI thread for its id. If the lookup gives null, the callback
                    // is not called at all.
                    if (result == 0) {
                        final Buddy buddy = ChatSession.getBuddy(activity.getContentResolver(), buddyId, false);
                        activity.runOnUiThread(
                                new util.DispatchRunnable(11, activity, buddyId));
                        if (buddy == null || callback == null) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    if (callback != null) {
                        callback.onResult(result, null);
                    }
                } catch (Exception ignored) {
                }
            }
            // Loads the buddy's image from Config.cdnCrHost and blocks until Glide delivers a
            // bitmap. Only when one arrives is it set as the notification's large icon and the
            // Runnable in arg3 run, so a failed load never runs it.
            case 6 -> {
                final Buddy buddy = (Buddy) arg2;
                final Context context = (Context) arg1;
                final androidx.core.app.NotificationCompat.Builder builder = (androidx.core.app.NotificationCompat.Builder) arg4;
                final Runnable r2 = (Runnable) arg3;

                final String url = Config.cdnCrHost + buddy.getImageUrl();

                final com.bumptech.glide.request.FutureTarget<Bitmap> future =
                        ((ImageRequestManager) Glide.with(context.getApplicationContext()))
                                .asBitmap().load(url).submit();
                Bitmap icon = null;

                try {
                    icon = future.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (icon != null) {
                    builder.setLargeIcon(icon);
                    r2.run();
                }
            }

            case 7 -> {
                String imgName = (String) arg2;
                Context activity = (Context) arg1;
                ResultCallback dc = (ResultCallback) arg4;
                File origin = (File) arg3;

                // From Q on, the file goes in through MediaStore under Pictures/<app name>.
                // Success gives 0 with the new uri, and a failed insert gives -2. An IOException
                // while copying also gives -2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + "/" + activity.getString(R.string.app_name_chatroom));

                    Uri uri = null;
                    final Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver resolver = activity.getContentResolver();
                    try {
                        uri = resolver.insert(collection, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (uri != null) {
                            try (java.io.OutputStream stream = resolver.openOutputStream(uri);
                                 java.io.InputStream inputStream = new java.io.FileInputStream(origin)) {
                                byte[] buf = new byte[1024];
                                int bytesRead;
                                // read returns -1 at end of file, so the loop copies chunks of up
                                // to 1024 bytes until then.
                                while ((bytesRead = inputStream.read(buf)) > 0) {
                                    stream.write(buf, 0, bytesRead);
                                }
                            }
                            dc.onResult(0, uri);

                        } else {
                            dc.onResult(-2, null);
                        }

                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                        dc.onResult(-2, null);
                    }
                } else {
                    // Before Q, the GIF is copied into Pictures/<app name> on external storage,
                    // creating the folder when missing. The media scanner is then asked to index
                    // it as image/gif, and MediaScanCallback reports to dc once the scan ends.
                    File storage = new File(
                            android.os.Environment.getExternalStoragePublicDirectory
                                    (android.os.Environment.DIRECTORY_PICTURES),
                            activity.getString(R.string.app_name_chatroom));


                    File target = null;
                    if (storage.exists() || storage.mkdirs()) {
                        target = new File(storage, imgName);
                    }

                    // If the source file is null or absent, or the folder could not be made, dc is
                    // not called.
                    if (null != origin && origin.exists() && null != target) {

                        try {
                            ShareUtils.copyFile(origin, target);
                            // let the media scanner pick up the copy
                            final String mimeType = "image/gif";
                            String[] mimeTypes = null;
                            if (!TextUtils.isEmpty(mimeType)) {
                                mimeTypes = new String[]{mimeType};
                            }
                            MediaScannerConnection.scanFile(activity,
                                    new String[]{target.getAbsolutePath()},
                                    mimeTypes,
                                    new MediaScanCallback(dc));
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                            dc.onResult(-2, null);
                        }
                    }
                }
            }
            // arg4 is the music dialog whose activity drives the Glide download, arg2 is the link
            // and arg3 is the track name. A failed or interrupted download is only logged, and
            // nothing is mixed.
            case 8 -> {
                final String downloadLink = (String) arg2;
                final FragmentActivity mActivity1 = (FragmentActivity) arg1;
                final String name = (String) arg3;
                final MusicDialogFragment fragment = (MusicDialogFragment) arg4;
                try {
                    // The download blocks this thread. Only the finished file goes to the main
                    // thread, where the room's voice channel mixes it in under the track's name.
                    File f = Glide.with(fragment.getActivity())
                            .downloadOnly()
                            .load(downloadLink)
                            .submit().get();
                    new Handler(Looper.getMainLooper()).post(() -> com.dorraro.voice.ChatRoomManager
                            .getInstance(mActivity1, false).getMicController().startMixing(name, f.getPath()));
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // Any kind not matched above shows a RankTotalDialog, then fetches the players whose
            // ids are in the set in arg4. The set is copied into an ArrayList first.
            // RoomListCallback receives the block list from arg1 and the friend list from arg3,
            // together with the dialog.
            default -> {
                final Activity activity = (Activity) arg2;
                final HashSet<String> toCheck = (HashSet<String>) arg4;
                final List<String> myblocks = (List<String>) arg1;
                final List<String> friends = (List<String>) arg3;
                try {
                    final ActionClickListener clickListener
                            = new ActionClickListener(activity, 10);
                    final RankTotalDialog cDialog = new RankTotalDialog(activity, clickListener);
                    cDialog.show();
                    final ArrayList<String> ids = new ArrayList<>(toCheck);
                    PlayerCache.fetchMissingPlayers(
                            ids, new RoomListCallback(myblocks, friends, activity, cDialog));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Selects the case in run. The constructors for 3, 4, 5 and 8 fix it, and the other
     * constructors take it as their last argument.
     */
    public final int kind;
    /**
     * What each field holds depends on kind; the casts at the top of each case give the layout.
     */
    public final Object arg1, arg2, arg3, arg4;

    /**
     * Fills the layout that the default case reads: arg1 the block list, arg2 the activity, arg3
     * the friend list and arg4 the ids to check.
     */
    public TaskRunnable(Object activity,
                        Object toCheck,
                        Object blocked,
                        Object friends, int i) {
        kind = i;
        arg2 = activity;
        arg4 = toCheck;
        arg1 = blocked;
        arg3 = friends;
    }

    /**
     * Stores the arguments in order as arg1 to arg4, the layout the casts in cases 0, 1 and 2
     * expect.
     */
    public TaskRunnable(Context appCtx,
                        Serializable code,
                        Serializable fileUri,
                        ResultCallback y, int i) {
        kind = i;
        arg1 = appCtx;
        arg2 = code;
        arg3 = fileUri;
        arg4 = y;
    }

    /**
     * Puts the context in arg1, data in arg2, extra in arg3 and target in arg4, the layout cases 6
     * and 7 read. For kind 7 these are the image name, the source File and the callback.
     */
    public TaskRunnable(Serializable data,
                        Context context,
                        Object target,
                        Object extra, int i) {
        kind = i;
        arg2 = data;
        arg1 = context;
        arg4 = target;
        arg3 = extra;
    }

    public TaskRunnable(String currentDay, String keyword, long[] ranges, ResultCallback y) {
        kind = 3;
        arg2 = currentDay;
        arg1 = keyword;
        arg3 = ranges;
        arg4 = y;
    }

    public TaskRunnable(Context c,
                        Uri uri, CallbackDispatcher y,
                        String link) {
        kind = 4;
        arg1 = c;
        arg2 = link;
        arg3 = uri;
        arg4 = y;
    }

    /**
     * Sets kind 5, with the activity in arg1, the buddy id in arg2 and the callback in arg3.
     */
    public TaskRunnable(BuddyListManager lm,
                        AppCompatActivity actiivty,
                        com.velbetro.sayhi.ResultCallback y,
                        String chatId) {
        kind = 5;
        arg1 = actiivty;
        arg2 = chatId;
        arg3 = y;
        arg4 = lm;
    }

    public TaskRunnable(MusicDialogFragment fragment,
                        String downloadLink,
                        FragmentActivity activity,
                        String name) {
        kind = 8;
        arg4 = fragment;
        arg2 = downloadLink;
        arg1 = activity;
        arg3 = name;
    }
}
