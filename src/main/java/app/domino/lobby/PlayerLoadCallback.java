/*
 * Fills a PlayerProfile from the PlayerCache entry for one uid once a player fetch completes,
 * ignoring the result code and object. If the cache holds the uid, it copies nickname, group,
 * image and category, stores the profile in ListHelper.profileCache under its handle, and runs
 * DispatchRunnable mode 2 on the UI thread. If it doesn't, nothing happens.
 */
package app.domino.lobby;

import android.app.Activity;
import android.text.TextUtils;

import app.game.state.PlayerProfile;
import callback.ResultCallback;

public final class PlayerLoadCallback implements ResultCallback {
    public final String uid;
    public final PlayerProfile player;
    public final Activity activity;

    public PlayerLoadCallback(String uid, PlayerProfile playerProfile, Activity activity) {
        this.uid = uid;
        this.player = playerProfile;
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, Object result) {
        String uid = this.uid;
        PlayerProfile playerProfile = this.player;
        Activity activity = this.activity;
        ProfileInfo info = PlayerCache.getPlayer(uid);
        if (info != null) {
            playerProfile.setName(info.nickname);
            playerProfile.gems = info.group;
            playerProfile.setImageUrl(TextUtils.isEmpty(info.imageName) ? "" : info.prefix + "_" + info.imageName);
            playerProfile.setCountry(info.category);
            ListHelper.profileCache.put(playerProfile.getHandle(), playerProfile);
            activity.runOnUiThread(new DispatchRunnable(2, activity, uid));
        }
    }
}
