/*
 * Receives both old SKU-details and newer product-details responses for one request and passes
 * them to BillingManager together with the request's callback.
 */
package animation;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public final class BillingSkuListener implements SkuDetailsResponseListener, ProductDetailsResponseListener {

    public final ResultCallback callback;
    public final BillingManager manager;

    public BillingSkuListener(BillingManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // The list is copied into a new ArrayList before it is handed on, and a null list stays
        // null. SKU details go to onProductDetailsResult.
        BillingManager.onProductDetailsResult(this.manager, this.callback, billingResult,
                list == null ? null : new ArrayList<>(list));
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        // The product-details query, used where the store supports it, fills the other map.
        BillingManager.onSubsDetailsResult(this.manager, this.callback, billingResult,
                list == null ? null : new ArrayList<>(list));
    }
}
