/*
 * Opens the coin shop from the dominoes lobby's shop button, building the shop activity from the
 * intent the lobby started. It checks the first-purchase reward text, that six pack rows appear,
 * and the first row's title and empty price. After a tap on a pack, the billing product map must
 * still be empty and no further activity may have been started.
 */
package game.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import animation.BillingManager;
import app.domino.lobby.ListHelperTest;
import app.voice.chatroom.R;
import app.voice.chatroom.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coin shop of the dominoes lobby: the first purchase's offer, six packs, no prices from the store, nothing bought. */
@RunWith(RobolectricTestRunner.class)
public class GameBuyCoinsActivityTest {

    @Test
    public void theCoinPacksHaveNoPriceAndATapBuysNothing() throws Exception {
        DominoGameActivity lobby = ListHelperTest.openLobby();
        lobby.findViewById(R.id.bt_shop).performClick();
        // Robolectric records the started intent without launching it, so setup() creates, starts
        // and resumes the shop with that intent.
        GameBuyCoinsActivity shop = Robolectric.buildActivity(GameBuyCoinsActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().get();
        // a player who has bought nothing yet is offered the first purchase's extra gold
        assertEquals("+20000", ((TextView) shop.findViewById(R.id.tv_first_buy_rewards)).getText().toString());
        RecyclerView packs = shop.findViewById(R.id.rv_goods);
        // The packs arrive later, so the test polls until the list has six child views.
        assertTrue(SignIn.waitFor(() -> packs.getChildCount() == 6));
        assertEquals("35.0K", ((TextView) packs.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("", ((TextView) packs.getChildAt(0).findViewById(R.id.price)).getText().toString());

        // Once the looper has idled, the tap has done all it will, so the empty product map and
        // the missing next activity show it bought nothing.
        packs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingManager.productInfoMap.isEmpty());
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
    }
}
