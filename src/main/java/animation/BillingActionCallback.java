/*
 * Routes one asynchronous result back to BillingManager for a given purchase, with kind choosing
 * the handler.
 */
package animation;

import com.android.billingclient.api.Purchase;

import callback.ResultCallback;

public final class BillingActionCallback implements ResultCallback {

    public final int kind;
    public final Purchase mParams;
    public final BillingManager manager;

    public BillingActionCallback(BillingManager manager, Purchase params, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.mParams = params;
    }

    @Override
    public void onResult(final int status, final Object param) {
        // Kind 0 forwards status and param to grantVipResult. Any other kind goes to
        // acknowledgePurchaseResult, which receives no param.
        switch (kind) {
            case 0:
                BillingManager.grantVipResult(this.manager, this.mParams, status, param);
                break;
            default:
                BillingManager.acknowledgePurchaseResult(this.manager, this.mParams, status);
                break;
        }
    }
}
