/*
 * Click listener with two behaviours chosen by kind. Kind 0 forwards a points check, with the flag
 * and an AlertDialog, to RmChatActivity. Every other kind drives a list helper. It can restart via
 * the start button, refresh rank data when flag is set, and load a rewarded ad for a logged-out
 * player who is low on gold.
 */
package app.provider;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.reward.RewardAdManager;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatActivity;
import app.chatroom.callback.ChatRoomUtils;
import app.domino.lobby.BetPrefs;
import app.domino.lobby.CallbackDispatcher;
import app.domino.lobby.ListHelper;
import app.domino.lobby.ModeResultCallback;
import app.domino.lobby.RankRequest;

public final class ChatActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object extra;
    /**
     * For kind 0 it is passed through to RmChatActivity; for other kinds it decides whether the
     * game cache is cleared and a refresh requested.
     */
    public final boolean flag;

    public ChatActionClickListener(int kind, Object target, Object extra, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                RmChatActivity.onPointsChecked((RmChatActivity) target, flag, (AlertDialog) extra);
                break;
            default: {
                ListHelper h = (ListHelper) target;
                boolean showRewardedAd = flag;
                Activity act = (Activity) extra;
                // A click from the view whose id is android.R.id.text2 becomes a click on the
                // helper's bt_start button and then returns, so neither the refresh nor the ad
                // load runs for it.
                if (v != null && v.getId() == android.R.id.text2) {
                    h.getView().findViewById(R.id.bt_start).performClick();
                    return;
                }
                if (showRewardedAd) {
                    // The cache is cleared before the refresh request so the refresh does not
                    // reuse stale game data; the result goes to ModeResultCallback kind 2.
                    RankRequest.clearGameCache();
                    RankRequest.requestRefresh(act, new ModeResultCallback(h, 2));
                }
                // The ad is loaded only when local gold is under 500 and the user is not logged
                // in. With localGold 499 and no login it loads; with 500, or any login, the method
                // stops here.
                if (BetPrefs.localGold >= 500L || ChatRoomUtils.isLoggedIn()) {
                    return;
                }
                final int skey = R.string.please_wait;
                final RewardAdManager rw = new RewardAdManager(act);
                // The reward result is routed to CallbackDispatcher kind 3, bound to the same
                // helper and activity.
                rw.setCallback(new CallbackDispatcher(h, act, 3));
                rw.loadReward("", "", false, skey);
                break;
            }
        }
    }
}
