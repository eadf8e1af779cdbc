/*
 * Hands the subscription purchases found during billing setup to BillingManager.onPurchasesUpdated
 * with the query's result.
 */
package animation;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class SubscriptionsListener implements PurchasesResponseListener {

    public final int kind;
    public final BillingSetupListener owner;

    public SubscriptionsListener(BillingSetupListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // kind records whether the params-builder query (0) or the string query (1) made the
        // request. Both cases take the same path.
        switch (this.kind) {
            case 0:
                this.owner.manager.onPurchasesUpdated(billingResult, list);
                break;
            default:
                this.owner.manager.onPurchasesUpdated(billingResult, list);
                break;
        }
    }
}
