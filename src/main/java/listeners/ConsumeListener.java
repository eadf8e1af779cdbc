package listeners;

import android.util.Log;

import animation.BillingManager;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * Receives the billing client's answer to a consume or acknowledge request. kind tells the
 * request apart: 11 re-consumes an acknowledged purchase, 12 consumes granted points, 8 consumes
 * granted coins, 9 acknowledges a subscription.
 */
public final class ConsumeListener implements ConsumeResponseListener, AcknowledgePurchaseResponseListener {

    public final int kind;

    public ConsumeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // A failed consume frees the token, so the next purchase update can try the grant again.
        switch (kind) {
            case 11:
                BillingManager.removePendingIfFailed(billingResult, purchaseToken);
                break;
            default:
                BillingManager.clearPendingIfFailed(billingResult, purchaseToken);
                break;
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // The subscription stays unacknowledged on failure; the store then refunds it, so the
        // failure is only logged.
        if (billingResult.getResponseCode() != 0) {
            Log.w("ConsumeListener", "acknowledge failed (" + kind + "): " + billingResult.getResponseCode()
                    + " " + billingResult.getDebugMessage());
        }
    }
}
