/*
 * Packs the arguments of one of four deferred calls into generic fields, so that a single Runnable
 * type can carry any of them. Each constructor fixes kind and chooses which field holds which
 * argument, and run casts them back from the same slots. Kind 0 inserts a GIF item at the front of
 * a list, kind 1 reports a block state change on a profile dialog, kind 2 shares to a target, and
 * any other kind uploads a game score. The slot layout differs between constructors, so a cast in
 * run must change together with the constructor that fills it.
 */
package app.sayhi.anim;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

import app.chatroom.dialog.UserProfileDialog;

import animation.ShareUtils;

import game.webgame.handlers.GameLauncher;
import game.webgame.handlers.WebViewIntCallback;

import callback.ResultCallback;

import java.util.ArrayList;

public final class DeferredTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int intArg;

    /**
     * Slots for kind 0: first is the view model, second the item, intArg the type, third the new
     * list and fourth the live data.
     */
    public DeferredTask(TenorGifHelper.GifViewModel vm, TenorGifHelper.GifItem item, int type, ArrayList<TenorGifHelper.GifItem> newList, androidx.lifecycle.MutableLiveData liveData) {
        kind = 0;
        first = vm;
        second = item;
        intArg = type;
        third = newList;
        fourth = liveData;
    }

    public DeferredTask(UserProfileDialog d, Button b, String clickDate, int bv, FragmentActivity context) {
        kind = 1;
        first = d;
        second = b;
        third = clickDate;
        intArg = bv;
        fourth = context;
    }

    /**
     * The share constructor puts menuUid in first and the activity in second, the reverse of the
     * order its parameters arrive in.
     */
    public DeferredTask(int shareKind, Activity a, String menuUid, String badFriend, String niceFriend) {
        kind = 2;
        first = menuUid;
        second = a;
        third = badFriend;
        fourth = niceFriend;
        intArg = shareKind;
    }

    /**
     * run casts third to ResultCallback, so the callback passed here must also be one, or the task
     * fails when it runs.
     */
    public DeferredTask(GameLauncher launcher, int score, Bitmap screenShot, WebViewIntCallback callback, FragmentActivity context) {
        kind = 3;
        first = launcher;
        intArg = score;
        second = screenShot;
        third = callback;
        fourth = context;
    }

    /**
     * A field of the wrong type for its kind goes unnoticed at construction and fails with
     * ClassCastException only when run executes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        switch (kind) {
            case 0 -> TenorGifHelper.GifViewModel.insertAtFront((TenorGifHelper.GifViewModel) first,
                    (TenorGifHelper.GifItem) second,
                    intArg,
                    (ArrayList<TenorGifHelper.GifItem>) third,
                    (androidx.lifecycle.MutableLiveData) fourth
            );
            case 1 -> UserProfileDialog.onBlockStateChanged((UserProfileDialog) first,
                    (Button) second,
                    (String) third,
                    intArg,
                    (FragmentActivity) fourth
            );
            case 2 -> ShareUtils.shareTo(intArg, (Activity) second, (String) first, (String) third, (String) fourth);
            // The default branch covers kind 3 and any other value.
            default -> GameLauncher.uploadScore((GameLauncher) first, intArg, (Bitmap) second, (ResultCallback) third);
        }
    }
}
