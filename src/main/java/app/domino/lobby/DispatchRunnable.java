/*
 * Runs one UI action picked by kind, with target and activity holding whatever objects that action
 * needs, cast only when it runs. Kind 0 opens a player's profile in-app or as an external link,
 * kind 1 sends a raw string through a GameRoomManager, kind 2 shows a player dialog, kind 3 shows
 * and clears pending coins, and any other kind loads a profile by name.
 */
package app.domino.lobby;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import animation.AppUtils;
import animation.ChatNavigation;

import app.chatroom.callback.ChatRoomUtils;
import app.provider.AdPurchaseHelper;

import app.voice.chatroom.R;

import callback.ResultCallback;

import com.ui.GameUtils;
import com.ui.SoundManager;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Typed Object because kind 1 stores a String here and the default kind stores a
     * ResultCallback.
     */
    public final Object activity;
    public DispatchRunnable (int kind, Activity a, Object target) {
        this.kind = kind;
        this.target = target;
        this.activity = a;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                final ProfileInfo p = (ProfileInfo) this.target;
                final Activity a = (Activity) activity;
                if (p != null) {
                    // Only the prefix "h" opens the profile in-app; any other prefix is joined to
                    // the hash with an underscore for the external link, e.g. prefix "x" and hash
                    // "ab" give "x_ab".
                    if (TextUtils.equals(p.prefix, "h")) {
                        ChatNavigation.openUserProfile(0, a, p.hash);
                    } else {
                        var service = ChatRoomUtils.getService();
                        ((AdPurchaseHelper) service).openExternalLink(a, p.prefix + "_" + p.hash);
                    }
                } else {
                    // A null profile shows an error toast instead of opening anything.
                    AppUtils.showShortToastResOnUiThread(R.string.error_invalid, a);
                }
            }
            // Here target is the room manager and the activity field holds the string to send.
            case 1 -> GameRoomManager.sendRaw((GameRoomManager) target, (String) activity);
            case 2 -> PlayerCache.showPlayerDialogAndRefresh((Activity) this.activity, (String) this.target);
            case 3 -> {
                final Activity a = (Activity) activity;
                final RelativeLayout rl = (RelativeLayout) target;
                final int coins = ListHelper.pendingCoins;
                // The counter is reset only after it is shown, so a zero or negative value does
                // nothing and a second run shows nothing new.
                if (coins > 0) {
                    GameUtils.showCoinGain(a, coins, rl);
                    ListHelper.pendingCoins = 0;
                    SoundManager.playSoundAsync(R.raw.score_me, a);
                }
            }
            default -> {
                var username = (String) this.target;
                // In the default kind the activity field carries the callback handed to
                // loadProfile.
                ProfileRequest.loadProfile((ResultCallback) activity, username);
            }
        }
    }

    /**
     * Untyped constructor for the kinds whose activity slot holds something other than an
     * Activity.
     */
    public DispatchRunnable (int kind, Object target, Object activity) {
        this.kind = kind;
        this.target = target;
        this.activity = activity;
    }
}
