/*
 * Load listener for a rewarded ad that hides the progress dialog once loading ends, either way. On
 * an error it shows a not-supported toast and never calls the callback. On success it attaches
 * RewardAdListener and shows the ad, and that listener later calls callback when the user earns
 * the reward.
 */
package app.provider;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import animation.AppUtils;
import callback.ResultCallback;
import com.velbetro.sayhi.ChatHelper;
import app.chatroom.dialog.DispatchCallback;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;

final class RewardAdLoadListener implements PAGRewardedAdLoadListener {
    final Activity activity;
    /**
     * Declared as ResultCallback, though the constructor only accepts a DispatchCallback;
     * RewardAdListener reads it directly.
     */
    final ResultCallback callback;

    RewardAdLoadListener(FragmentActivity act, DispatchCallback call) {
        this.activity = act;
        this.callback = call;
    }

    @Override
    public void onError(int code, String msg) {
        ChatHelper.dismissProgressDialog();
        AppUtils.showLongToastResOnUiThread(R.string.error_feature_not_supported, activity);
    }

    @Override
    public void onAdLoaded(PAGRewardedAd ad) {
        // The interaction listener is set before show() so the reward event cannot be missed.
        ad.setAdInteractionListener(new RewardAdListener(this));
        ChatHelper.dismissProgressDialog();
        try {
            // The ad is not shown over a destroyed or finishing activity; in that case, or if show
            // throws, no reward is reported and the callback stays uncalled.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                ad.show(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
