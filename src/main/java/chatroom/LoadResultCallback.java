package chatroom;

import android.app.Activity;

import app.reward.RewardAdManager;

import callback.ResultCallback;

/**
 * Hands the rewarded-ad loader's answers (a loaded ad, points earned, or a failure code) to the
 * RewardAdManager that started the load; kind 1 is the manager's loader callback.
 */
public final class LoadResultCallback implements ResultCallback {
    public final int kind;
    public final RewardAdManager manager;
    public final Activity activity;

    public LoadResultCallback(int kind, RewardAdManager manager, Activity activity) {
        this.kind = kind;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, Object result) {
        RewardAdManager.handleLoadResult(manager, activity, code, result);
    }
}
