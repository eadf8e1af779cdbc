/*
 * Runs once the billing client finishes connecting. It records whether product-details queries are
 * supported and queries existing in-app and subscription purchases. It also requests details for
 * the aha and coin products and the vip subscription. Purchase answers reach
 * BillingManager.onPurchasesUpdated through PurchasesListener and SubscriptionsListener, and a
 * failed setup is passed to the callback with status 103.
 */
package animation;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;

import callback.ResultCallback;

final class BillingSetupListener implements BillingClientStateListener {

    final BillingManager manager;
    final ResultCallback callback;

    BillingSetupListener(BillingManager manager) {
        this.manager = manager;
        this.callback = null;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        BillingClient billingClient = BillingManager.getBillingClient(this.manager);
        // Response code 0 is the billing library's OK code. Any other code skips all queries.
        if (billingResult.getResponseCode() == 0) {
            if (billingClient == null) {
                return;
            }
            // The support flag picks the query form: the params builder when product details are
            // supported, otherwise the string product type. The listeners' kind (0 or 1) records
            // which form was used.
            BillingManager.setSubscriptionsSupported(billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == 0);
            if (BillingManager.isSubscriptionsSupported()) {
                QueryPurchasesParams.Builder inappQuery = QueryPurchasesParams.newBuilder();
                inappQuery.setProductType("inapp");
                billingClient.queryPurchasesAsync(inappQuery.build(), new PurchasesListener(this, 0));
                QueryPurchasesParams.Builder subsQuery = QueryPurchasesParams.newBuilder();
                subsQuery.setProductType("subs");
                billingClient.queryPurchasesAsync(subsQuery.build(), new SubscriptionsListener(this, 0));
            } else {
                billingClient.queryPurchasesAsync("inapp", new PurchasesListener(this, 1));
                billingClient.queryPurchasesAsync("subs", new SubscriptionsListener(this, 1));
            }
            // The aha and coin SKUs go in one in-app details request with no callback. Only the
            // vip subscription request carries this listener's callback.
            ArrayList ahaAndCoins = new ArrayList<>();
            ahaAndCoins.addAll(Arrays.asList(BillingManager.AHA_SKUS));
            ahaAndCoins.addAll(Arrays.asList(BillingManager.COIN_SKUS));
            BillingManager.querySkuDetailsFor(this.manager, billingClient, ahaAndCoins, "inapp", null);
            BillingManager.querySkuDetailsFor(this.manager, billingClient, Arrays.asList(new String[]{"vip"}), "subs", this.callback);
            return;
        }
        ResultCallback cb = this.callback;
        if (cb != null) {
            cb.onResult(103, billingResult);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
