/*
 * Adds a mute button to the profile dialog of another player. On create, the button is hidden when
 * profile2 is the current user; otherwise bit 5 of profile2.updateTime sets its label and whether
 * it is enabled. A click fetches any missing data for the shown handle with a CallbackDispatcher
 * of kind 0. That callback calls showUserInfo, which reads the cached player and posts
 * DispatchRunnable kind 0.
 */
package app.domino.lobby;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import animation.AppUtils;

import app.game.state.PlayerProfile;

import app.voice.chatroom.R;

import com.velbetro.sayhi.UserPrefs;

import java.util.ArrayList;

final class ProfileMuteDialog extends com.ui.OthersProfileDialog {

    /**
     * Decides the button state in onCreate; the inherited profile supplies the handle that a click
     * looks up.
     */
    final PlayerProfile profile2;
    final Activity activity2;
    ProfileMuteDialog(Activity activity, PlayerProfile profile, PlayerProfile profile2, Activity actContext) {
        super(activity, profile, null, true);
        this.profile2 = profile2;
        this.activity2 = actContext;
    }

    public static void showUserInfo(ProfileMuteDialog d, Activity activity) {
        // A null result makes DispatchRunnable kind 0 show the error toast.
        var p = PlayerCache.getPlayer(d.profile.getHandle());
        activity.runOnUiThread(new DispatchRunnable(0, p, activity));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_mute) {
            try {
                ArrayList<String> names = new ArrayList<>();
                names.add(this.profile.getHandle());
                var activity = this.activity2;
                // CallbackDispatcher kind 0 ignores the result code, so showUserInfo runs with
                // activity2 whether or not the fetch succeeded.
                PlayerCache.fetchMissingPlayers(names, new CallbackDispatcher(this, activity, 0));
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.showShortToastResOnUiThread(R.string.error_invalid, this.activity2);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView btMute = (TextView)findViewById(R.id.bt_mute);
        // The button is removed when profile2's handle equals the id that UserPrefs.getVideoId
        // returns.
        if (profile2.getHandle().equals(UserPrefs.getVideoId(activity2))) {
            btMute.setVisibility(View.GONE);
        } else {
            // Tests bit 5 (value 32): clear keeps the button enabled with the profile label, set
            // disables it. E.g. updateTime 0x20 gives 1, so the button is disabled.
            boolean bSelfMute = (profile2.updateTime >> 5 & 1L) == 0;
            if (bSelfMute) {
                btMute.setText(R.string.ctx_profile);
            } else {
                btMute.setText(R.string.chat_disabled);
                btMute.setEnabled(false);
            }
        }
    }
}
