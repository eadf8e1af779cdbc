package animation;

import static org.junit.Assert.assertFalse;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.velbetro.sayhi.ChatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Without a Play Store there is nothing to buy: a VIP purchase leaves the user as they were. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void aVipPurchaseWithoutTheStoreLeavesTheUserUnpaid() {
        FragmentActivity activity = Robolectric.buildActivity(game.domino.DominoGameActivity.class).get();
        BillingManager billing = BillingManager.getInstance(activity);
        shadowOf(Looper.getMainLooper()).idle();
        billing.purchaseVip(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BillingManager.productInfoMap.containsKey("vip"));
        assertFalse(ChatHelper.isVip(activity));
    }
}
