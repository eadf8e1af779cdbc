package app.provider;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.reward.RewardAdManager;
import app.voice.chatroom.R;

/**
 * Mode 0 dismisses the fragment; every other mode, not only 1, loads a rewarded ad for
 * the fragment's activity.
 */
public final class MultiClickListener implements View.OnClickListener {

    public final int mode;
    // 0 dismiss
    // 1 watch reward ad

    public final PointsHintDialogFragment owner;

    public MultiClickListener(PointsHintDialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode){
            default://1
                final PointsHintDialogFragment fragment = owner;
                RewardAdManager m = new RewardAdManager(fragment.getActivity());
                m.loadReward("YOUR_REWARD_PLACEMENT_ID",
                        "YOUR_ADMOB_AD_UNIT_ID", true, R.string.please_wait);
                return;
            case 0:
                final DialogFragment hide_fragment = owner;
                // Any exception from dismiss() is only logged, so the click cannot crash.
                try {
                    hide_fragment.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
