/*
 * Forwards any result, with its status and param, to RateListActivity.handleRateResult for the
 * stored activity.
 */
package animation;

import common.utils.RateListActivity;

import callback.ResultCallback;

public final class RateListCallback implements ResultCallback {

    public final RateListActivity activity;

    public RateListCallback(RateListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int status, final Object param) {
        RateListActivity.handleRateResult(this.activity, status, param);
    }
}
