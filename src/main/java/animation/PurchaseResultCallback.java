/*
 * Passes a VIP purchase result, together with the stored purchase and flags, to
 * BillingManager.handleVipPurchaseResult.
 */
package animation;

import com.android.billingclient.api.Purchase;

import callback.ResultCallback;

public final class PurchaseResultCallback implements ResultCallback {

    public final Purchase params;
    public final boolean enabled;
    public final BillingManager manager;
    public final boolean refresh;

    public PurchaseResultCallback(BillingManager manager, boolean enabled, Purchase params) {
        this.manager = manager;
        // enabled is always true. The constructor's enabled argument is kept in refresh.
        this.enabled = true;
        this.refresh = enabled;
        this.params = params;
    }

    @Override
    public void onResult(final int status, final Object param) {
        BillingManager.handleVipPurchaseResult(this.manager, this.enabled, this.refresh, this.params, status);
    }
}
