package tasks;

import android.content.Context;
import android.content.SharedPreferences;

import animation.ShareUtils;

import callback.ResultCallback;

/**
 * Background job chosen by kind; first, second and third must have the types that kind expects.
 * Kind 1 shows a view with an animation (Activity, View, Animation), kind 2 adds an id to
 * the local block list (ResultCallback, Context, id), kind 3 fetches a chat picture for the
 * image viewer (ImageViewActivity2, name, File), and kind 6 looks up the device's location (first the ResultCallback told the result, second the
 * Context, third the "rxs" SharedPreferences).
 */
public final class ImageSaveTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ImageSaveTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // ChatHelper.showWithAnimation: the view, kept INVISIBLE so far, is shown with the
                // animation on the UI thread.
                final android.app.Activity activity = (android.app.Activity) first;
                final android.view.View view = (android.view.View) second;
                final android.view.animation.Animation anim = (android.view.animation.Animation) third;
                activity.runOnUiThread(() -> {
                    view.setVisibility(android.view.View.VISIBLE);
                    view.startAnimation(anim);
                });
                break;
            }
            case 2: {
                // BuddyListManager.removeFriend with localOnly (block on a profile, "block and
                // exit"): the id joins the stored "sTb" block list and the in-memory set, with no
                // server request, and the callback gets 0.
                final ResultCallback callback = (ResultCallback) first;
                final Context context = (Context) second;
                final String id = (String) third;
                context.getSharedPreferences("sTb", Context.MODE_PRIVATE).edit().putBoolean(id, true).apply();
                if (com.velbetro.sayhi.ChatSession.pendingRequests != null) {
                    com.velbetro.sayhi.ChatSession.pendingRequests.add(id);
                }
                com.velbetro.sayhi.ChatSession.dataChanged.postValue(new Object());
                if (callback != null) {
                    callback.onResult(0, null);
                }
                break;
            }
            case 3: {
                // ImageViewActivity2: a chat picture that is not on the device yet is fetched from
                // the pictures folder of the CDN under its name (second) into the file that the
                // viewer shows (third), which then loads it.
                final com.velbetro.sayhi.profile.ImageViewActivity2 activity = (com.velbetro.sayhi.profile.ImageViewActivity2) first;
                final java.io.File file = (java.io.File) third;
                if (app.net.ResourceDownloader.downloadNamedTo(file.getParent(), (String) second, file.getName())) {
                    activity.runOnUiThread(() -> com.velbetro.sayhi.profile.ImageViewActivity2.reloadImage(activity));
                }
                break;
            }
            case 6:
                ShareUtils.fetchLocation((ResultCallback) first, (Context) second, (SharedPreferences) third);
                break;
            case 7:
                // MatchHistoryDialog: the stored match history, newest first, goes to the dialog's
                // live data.
                ((androidx.lifecycle.MutableLiveData) third).postValue(((app.game.state.GameHistoryDb) second).loadRecords());
                break;
        }
    }
}
