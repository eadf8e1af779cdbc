/*
 * Drives one activity's rewarded-ad flow: loadReward marks a request pending, can show a progress
 * dialog, and loads through Pangle or through RewardedAdLoader. A Google ad delivered to
 * handleLoadResult is shown at once only while the request is still pending, and cancelling the
 * dialog clears that flag. Earned rewards queue RewardTask code 3 on the shared executor, and
 * dismissals notify the stored result callback. The static usePangle switch is shared by every
 * instance, and once a failure sets it false it stays false for later loads.
 */
package app.reward;

import android.app.Activity;

import animation.AppUtils;

import app.voice.chatroom.R;

import callback.ResultCallback;

import chatroom.LoadResultCallback;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.RewardTask;
import com.velbetro.sayhi.RewardedAdLoader;

import app.domino.lobby.CallbackDispatcher;

public final class RewardAdManager {
    /**
     * Set by each loadReward and cleared by a dialog cancel; read when a Google ad arrives to
     * decide whether to show it now.
     */
    private boolean rewardPending = false;
    private final Activity activity;
    /**
     * Holds a loaded ad not yet shown; each show sets it back to null, so one ad is shown once.
     */
    private RewardedAd rewardedAd;
    private ResultCallback callback;
    /**
     * Created on the first loader-path request and then kept; later requests show the ad it
     * delivered instead of loading again.
     */
    private RewardedAdLoader loader;
    // when set, rewarded ads are loaded through Pangle, otherwise through the rewarded ad loader
    static boolean usePangle = Config.isEnabled();

    public RewardAdManager(final Activity activity) {
        this.activity = activity;
    }

    // result is either a loaded rewarded ad or the number of points earned
    public static void handleLoadResult(final RewardAdManager m, final Activity activity, final int codeValue, final Object result) {
        // The progress dialog is dismissed for every outcome; code 0 carries the result, 195 means
        // no video is available, and any other code ends with only the dialog closed.
        try {
            ChatHelper.dismissProgressDialog();
            if (codeValue == 0) {
                if (result != null) {
                    if (result instanceof RewardedAd) {
                        final RewardedAd rewardedAdInstance = m.rewardedAd = (RewardedAd) result;
                        // If the dialog was cancelled, the ad stays in rewardedAd and is shown by
                        // the next loadReward on the loader path.
                        if (m.rewardPending) {
                            final FullScreenContentCallback fullScreenCallback = new FullScreenDismissCallback(m);
                            rewardedAdInstance.setFullScreenContentCallback(fullScreenCallback);
                            m.rewardedAd.show(m.activity, new RewardNotifyListener(m));
                            m.rewardedAd = null;
                        }
                    } else if (result instanceof Integer) {
                        final int points = ((Integer) result).intValue();
                        // A points value of 0 or less shows no toast.
                        if (points > 0) {
                            final String msg = activity.getString(R.string.sys_msg_new_points_added, String.valueOf(points));
                            AppUtils.showLongToastIfNotEmpty(activity, msg);
                        }
                    }
                }
            } else if (codeValue == 195) {
                AppUtils.showLongToastResOnUiThread(R.string.error_video_not_available, activity);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public final void setCallback(final CallbackDispatcher callback) {
        this.callback = callback;
    }

    public final void loadReward(final String placementId, final String adUnitId, final boolean promptProgress, final int requestId) {
        // Set before loading starts, so a result that arrives quickly still finds the request
        // pending.
        this.rewardPending = true;
        final DismissCancelListener cancelListener = new DismissCancelListener(this);

        if (promptProgress) {
            ChatHelper.showProgressDialog(this.activity, requestId, cancelListener);
        }
        // If the Pangle call throws, Pangle is turned off for all managers and the request
        // repeats; the repeat cannot recurse again because usePangle is now false.
        if (usePangle) {
            try {
                PAGRewardedAd.loadAd(placementId,
                        new PAGRewardedRequest(),
                        new RewardedAdLoadListener(this, requestId, placementId, adUnitId));
            } catch (final Exception e) {
                e.printStackTrace();
                usePangle = false;
                this.loadReward(placementId, adUnitId, promptProgress, requestId);
            }
        } else {
            // Without an ad unit the loader path cannot run, so the request ends with a try-later
            // toast.
            if (adUnitId == null) {
                ChatHelper.dismissProgressDialog();
                AppUtils.showLongToastResOnUiThread(R.string.error_try_later, this.activity);
                return;
            }
            final Activity activity = this.activity;
            // Example: the first call creates the loader and starts a load whose result arrives in
            // handleLoadResult; a second call finds the ad cached from that load, if any, and
            // shows it directly.
            if (this.loader == null) {
                final LoadResultCallback loaderCallback = new LoadResultCallback(1, this, activity);
                this.loader = new RewardedAdLoader(activity, loaderCallback);
                this.loader.loadAd(adUnitId);
            } else {
                final RewardedAd ad = this.rewardedAd;
                if (ad != null) {
                    ChatHelper.dismissProgressDialog();
                    ad.setFullScreenContentCallback(new FullScreenDismissCallback(this));
                    // This path uses RewardGrantListener while handleLoadResult uses
                    // RewardNotifyListener; both end in the same RewardTask code 3.
                    ad.show(activity, new RewardGrantListener(this));
                    this.rewardedAd = null;
                }
            }
        }
    }

    /**
     * These static accessors let the listener classes in this package read and change the
     * manager's private state.
     */
    public static void clearPending(final RewardAdManager m) {
        m.rewardPending = false;
    }

    static ResultCallback getCallback(final RewardAdManager m) {
        return m.callback;
    }

    static Activity getActivity(final RewardAdManager m) {
        return m.activity;
    }

    public static void sendRewardNotice(final RewardAdManager m) {
        final Activity activity = m.activity;
        RewardTask task = new RewardTask((short) 3, activity);
        Config.executor.execute(task);
    }

    public static void sendRewardMessage(final RewardAdManager m) {
        final Activity activity = m.activity;
        Config.executor.execute(new RewardTask((short) 3, activity));
    }
}
