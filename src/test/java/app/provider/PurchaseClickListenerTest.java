/*
 * Drives the profile screen's points and VIP buttons under Robolectric and checks that neither
 * offer changes the account. The points text on screen and `ChatHelper.pendingCount` are recorded
 * before any click. After each click the main looper is idled, so the dialog fragment is attached
 * before it is looked up by its tag. The test passes only if `BillingManager.productInfoMap` stays
 * empty and both recorded values are unchanged at the end.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import animation.BillingManager;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;

import com.velbetro.sayhi.ChatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying points and VIP from the profile page: the store offers nothing (no Play Store here), nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseClickListenerTest {

    @Test
    public void thePointsAndVipOffersLeaveTheUserUnpaid() throws Exception {
        RmChatRoomListActivity screen = MyProfileFragmentTest.openProfile();
        String shown = ((TextView) screen.findViewById(R.id.tv_points)).getText().toString();
        // `pendingCount` serves as the points balance; the gift tests show it dropping by each
        // gift's cost.
        int points = ChatHelper.pendingCount;

        screen.findViewById(R.id.bt_points).performClick();
        // The fragment transaction started by the click runs on the main looper; without idling,
        // `findFragmentByTag("phd")` returns null and `getView()` throws.
        shadowOf(Looper.getMainLooper()).idle();
        View offer = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("phd")).getView();
        // billing answers unavailable: no prices, the dialog keeps waiting for them
        assertEquals("", ((TextView) offer.findViewById(R.id.tv_price_1)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(android.R.id.progress).getVisibility());
        ((RadioButton) offer.findViewById(R.id.plan_1)).setChecked(true);
        // `button1` is tapped with `plan_1` checked, so a plan is chosen; with no product info
        // loaded, the balance must come out unchanged.
        offer.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingManager.productInfoMap.isEmpty());
        assertEquals(points, ChatHelper.pendingCount);

        // not VIP: the VIP entry offers VIP, which has no price to tap either
        screen.findViewById(R.id.bt_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View vip = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("VipDlg")).getView();
        // A hidden price title means no VIP price was loaded; tapping the price button after that
        // must not make the user VIP.
        assertEquals(View.GONE, vip.findViewById(R.id.vip_price_title).getVisibility());
        vip.findViewById(R.id.vip_price_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ChatHelper.isVip(screen));
        // This compares strings, so even a change in formatting of the displayed points would fail
        // the test.
        assertEquals(shown, ((TextView) screen.findViewById(R.id.tv_points)).getText().toString());
    }
}
