/*
 * Handles the bonus response: on code 0 it records the returned gold and timestamp in BetPrefs,
 * reads the result and added gold, and posts ListHelper.showReward to the activity's UI thread
 * with the stored adapter and layout.
 */
package app.domino.lobby;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import callback.ResultCallback;
import com.ui.SignInAdapter;

public final class RewardCallback implements ResultCallback {
    public final ListHelper owner;
    public final Activity context;
    public final SignInAdapter parentListdAdapter;
    public final RelativeLayout container;
    public RewardCallback(ListHelper listManager,
                           Activity activity1,
                           SignInAdapter signInAdapter,
                           RelativeLayout relativeLayout) {
        this.owner = listManager;
        this.context= activity1;
        this.parentListdAdapter = signInAdapter;
        this.container= relativeLayout;
    }
    @Override
    public final void onResult(int code, Object response) {
        final ListHelper lm = this.owner;
        final Activity c = this.context;
        final SignInAdapter sa = this.parentListdAdapter;
        final RelativeLayout rl = this.container;
        // Non-zero codes are ignored. Parsing runs on the calling thread, so a missing key or a
        // non-JSONObject response is logged and nothing is shown, though recordTime has already
        // run if only k or ag is missing.
        if (code == 0) {
            try {
                final JSONObject jo = (JSONObject) response;
                BetPrefs.recordTime(jo.getLong("gold"), jo.getLong("ts"));
                final int result = jo.getInt("k");
                final int addedGold = jo.getInt("ag");
                c.runOnUiThread(()-> ListHelper.showReward(lm, sa, result, c, addedGold, rl));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
