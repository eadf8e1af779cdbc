/*
 * Resumes a purchase flow for one SKU once an earlier step reports back, using the stored activity
 * and SKU.
 */
package animation;

import android.app.Activity;

import callback.ResultCallback;

public final class BillingUpdateCallback implements ResultCallback {

    public final int kind;
    public final BillingManager manager;
    public final Activity activity;
    public final String sku;

    public BillingUpdateCallback(BillingManager manager, Activity activity, String sku, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    public void onResult(final int status, final Object param) {
        // Status and param are ignored. Kind 0 calls launchSavedPurchase, and any other kind calls
        // launchPurchaseBySku.
        switch (kind) {
            case 0:
                BillingManager.launchSavedPurchase(this.manager, this.activity, this.sku);
                break;
            default:
                BillingManager.launchPurchaseBySku(this.manager, this.activity, this.sku);
                break;
        }
    }
}
