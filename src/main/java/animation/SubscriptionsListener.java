package animation;

import com.android.billingclient.api.i_2;
import com.android.billingclient.api.p_2;

import java.util.List;

public final class SubscriptionsListener implements p_2 {

    public final int kind;
    public final BillingSetupListener owner;

    public SubscriptionsListener(BillingSetupListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void b(i_2 billingResult, List list) {
        // Both kinds go to the same handler. kind only records which query form produced the
        // result.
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
