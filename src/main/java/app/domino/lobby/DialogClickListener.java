/*
 * Handles clicks inside a reward dialog by view id: the video-rewards button loads a rewarded ad
 * whose outcome goes to a CallbackDispatcher, the close icon dismisses the dialog, and any other
 * clicked view sends a bonus request whose RewardCallback records the gold and shows the reward.
 * All five references are fixed at construction and shared by every click.
 */
package app.domino.lobby;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.reward.RewardAdManager;
import app.voice.chatroom.R;
import com.ui.SignInAdapter;

public final class DialogClickListener implements View.OnClickListener{
    public final ListHelper owner;
    public final Activity context;
    public final RelativeLayout container;
    public final androidx.appcompat.app.AlertDialog parentDialog;
    public final SignInAdapter parentListdAdapter;
    public DialogClickListener(ListHelper listManager,
                        FragmentActivity fragmentActivity,
                        RelativeLayout relativeLayout,
                        androidx.appcompat.app.AlertDialog i,
                        SignInAdapter signInAdapter) {
        this.owner = listManager;
        this.context= fragmentActivity;
        this.container= relativeLayout;
        this.parentDialog =i;
        this.parentListdAdapter =signInAdapter;
    }
    @Override
    public final void onClick(View view) {
        final Activity ac = this.context;
        final androidx.appcompat.app.AppCompatDialog d = this.parentDialog;
        final ListHelper lm = this.owner;
        final RelativeLayout layout =this.container;
        final SignInAdapter sa = this.parentListdAdapter;
        int id = view.getId();
        // A new RewardAdManager is built on each click, with the CallbackDispatcher set before
        // loadReward starts loading.
        if(id== R.id.bt_video_rewards){
            final RewardAdManager rm = new RewardAdManager(ac);
            rm.setCallback(new CallbackDispatcher(2,
                    ac, layout));
            rm.loadReward("YOUR_REWARD_PLACEMENT_ID", "YOUR_ADMOB_REWARDED_AD_UNIT_ID",true, R.string.please_wait);
        }else if(id==R.id.iv_close){
            d.dismiss();
        }else {
            BonusRequest.request(ac, 1, new RewardCallback(
                    lm, ac,sa, layout));
        }
    }
}
