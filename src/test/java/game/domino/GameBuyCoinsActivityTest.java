package game.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import animation.BillingManager;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coin shop of the dominoes lobby: six packs, no prices from the store, nothing bought. */
@RunWith(RobolectricTestRunner.class)
public class GameBuyCoinsActivityTest {

    @Test
    public void theCoinPacksHaveNoPriceAndATapBuysNothing() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        // the intent that the lobby's coin button (ListHelper.onClickAction) builds
        GameBuyCoinsActivity shop = Robolectric.buildActivity(GameBuyCoinsActivity.class,
                new Intent(screen, GameBuyCoinsActivity.class)).setup().get();
        RecyclerView packs = shop.findViewById(R.id.rv_goods);
        assertTrue(SignIn.waitFor(() -> packs.getChildCount() == 6));
        assertEquals("35.0K", ((TextView) packs.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("", ((TextView) packs.getChildAt(0).findViewById(R.id.price)).getText().toString());

        packs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingManager.productInfoMap.isEmpty());
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
    }
}
