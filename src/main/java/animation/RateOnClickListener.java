/*
 * Click handler that records a decline through AppRater.markDeclined and persistState, opens
 * RateListActivity with extra chrl.dt set to 3, and dismisses the dialog.
 */
package animation;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import common.utils.RateListActivity;

final class RateOnClickListener implements View.OnClickListener {
	final AppRater owner;
	final Dialog dialog;
        RateOnClickListener(AppRater owner,Dialog dialog){
                this.owner=owner;this.dialog=dialog;
        }
        @Override
        public void onClick(View v) {
                AppRater.markDeclined(owner);
                AppRater.persistState(owner);
                final Intent intent = new Intent(AppRater.getActivity(owner), RateListActivity.class);
                intent.putExtra("chrl.dt", 3);
                AppRater.getActivity(owner).startActivity(intent);
                // Dismissal failures are ignored, because the new activity has already been
                // started by this point.
                try {
                        dialog.dismiss();
                } catch (final Exception e) {
                }
        }

}
