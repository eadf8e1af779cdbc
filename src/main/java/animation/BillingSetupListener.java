package animation;

import com.android.billingclient.api.i_2;

import java.util.ArrayList;
import java.util.Arrays;

import callback.ResultCallback;

/**
 * Runs when billing setup finishes. It loads existing purchases and the product details.
 */
final class BillingSetupListener implements com.android.billingclient.api.g_2 {

    final BillingManager manager;
    final ResultCallback callback;

    BillingSetupListener(BillingManager manager) {
        this.manager = manager;
        // callback is always null here, so a setup failure and the vip query reply reach no one.
        this.callback = null;
    }

    @Override
    public void e(i_2 billingResult) {
        com.android.billingclient.api.e billingClient = BillingManager.getBillingClient(this.manager);
        if (billingResult.b() == 0) {
            if (billingClient == null) {
                // If the client is gone, this returns without reporting anything.
                return;
            }
            // A zero response from this check selects the params-based purchase queries; otherwise
            // the string-based form is used.
            BillingManager.setSubscriptionsSupported(billingClient.c().b() == 0);
            if (BillingManager.isSubscriptionsSupported()) {
                com.android.billingclient.api.s_2.a_2 inappQuery = com.android.billingclient.api.s_2.a();
                inappQuery.b("inapp");
                billingClient.g(inappQuery.a(), new PurchasesListener(this, 0));
                com.android.billingclient.api.s_2.a_2 subsQuery = com.android.billingclient.api.s_2.a();
                subsQuery.b("subs");
                billingClient.g(subsQuery.a(), new SubscriptionsListener(this, 0));
            } else {
                billingClient.h("inapp", new PurchasesListener(this, 1));
                billingClient.h("subs", new SubscriptionsListener(this, 1));
            }
            // The in-app SKUs share one details query; vip is queried separately as a
            // subscription.
            ArrayList ahaAndCoins = new ArrayList<>();
            ahaAndCoins.addAll(Arrays.asList(BillingManager.AHA_SKUS));
            ahaAndCoins.addAll(Arrays.asList(BillingManager.COIN_SKUS));
            BillingManager.querySkuDetailsFor(this.manager, billingClient, ahaAndCoins, "inapp", null);
            BillingManager.querySkuDetailsFor(this.manager, billingClient, Arrays.asList(new String[]{"vip"}), "subs", this.callback);
            return;
        }
        ResultCallback cb = this.callback;
        if (cb != null) {
            // A failed setup reports status 103 with the billing result.
            cb.onResult(103, billingResult);
        }
    }

    @Override
    public void f() {
    }
}
