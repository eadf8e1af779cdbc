package animation;

import com.android.billingclient.api.i_2;

import java.util.ArrayList;

import callback.ResultCallback;

public final class BillingSkuListener implements com.android.billingclient.api.v_2 {

    public final ResultCallback callback;
    public final BillingManager manager;

    public BillingSkuListener(BillingManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void a(i_2 billingResult, ArrayList list) {
        // Forwards the product details result, together with the callback given at construction,
        // to the manager.
        BillingManager.onProductDetailsResult(this.manager, this.callback, billingResult, list);
    }
}
