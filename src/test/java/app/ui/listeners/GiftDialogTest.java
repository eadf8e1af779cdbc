package app.ui.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.SignIn;

import com.dorraro.voice.BaseChatRoomActivity;
import com.velbetro.sayhi.ChatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gift panel: the gift list, gifts to the room's owner and to another user, too few points. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {

    @Test
    public void giftsTakeTheirPointsPlayTheirAnimationAndTooFewPointsOfferToBuy() throws Exception {
        InRoom.Other other;
        BaseChatRoomActivity room;
        {
            app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
            other = new InRoom.Other("h_1001");
            room = InRoom.open(screen, "h_1001", "Late night talk", false);
        }
        // a rose (10 points) to the first one offered, the room's owner on seat 0
        GiftDialogFragment panel = openPanel(room);
        assertEquals(4, gifts(panel).getAdapter().getItemCount());
        // sent before a gift is chosen: the panel asks for one
        panel.getView().findViewById(R.id.tv_send).performClick();
        assertTrue(SignIn.waitFor(() -> room.getString(R.string.ch_error_please_select_gift)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        InRoom.tap(gifts(panel), 0);
        panel.getView().findViewById(R.id.tv_send).performClick();
        assertTrue(SignIn.waitFor(() -> ChatHelper.pendingCount == 190));
        assertTrue(other.hears("gift", "t", "h_1001"));
        // the gift's animation file is fetched from the CDN and played
        assertTrue(SignIn.waitFor(() -> room.findViewById(R.id.anim_view) != null));

        // a heart (50 points) to the other user, chosen in the people list
        panel = openPanel(room);
        panel.getView().findViewById(R.id.people_ll).performClick();
        RecyclerView people = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.textPicsRV);
        InRoom.tap(people, InRoom.rowOf(people, "user" + other.id));
        InRoom.tap(gifts(panel), 1);
        panel.getView().findViewById(R.id.tv_send).performClick();
        assertTrue(SignIn.waitFor(() -> ChatHelper.pendingCount == 140));
        assertTrue(other.hears("gift", "d", "heart_50"));

        // a castle (2000 points) is more than the account holds: the app offers points to buy
        panel = openPanel(room);
        InRoom.tap(gifts(panel), 3);
        panel.getView().findViewById(R.id.tv_send).performClick();
        assertTrue(SignIn.waitFor(() -> room.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals("PointsHintDialogFragment"))));
        assertEquals(140, ChatHelper.pendingCount);
    }

    private static GiftDialogFragment openPanel(BaseChatRoomActivity room) throws Exception {
        room.findViewById(R.id.btn_gift).performClick();
        GiftDialogFragment[] panel = new GiftDialogFragment[1];
        SignIn.waitFor(() -> (panel[0] = (GiftDialogFragment) room.getSupportFragmentManager().findFragmentByTag("giftdlg")) != null
                && panel[0].getView() != null && gifts(panel[0]) != null && gifts(panel[0]).getAdapter().getItemCount() > 0);
        assertNotNull(panel[0]);
        return panel[0];
    }

    /** The first page of the gift grid. */
    private static RecyclerView gifts(GiftDialogFragment panel) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView pages = (RecyclerView) ((ViewPager2) panel.getView().findViewById(R.id.vp2)).getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(0);
        return page == null ? null : (RecyclerView) page.itemView;
    }
}
