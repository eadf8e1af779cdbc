/*
 * Has two other members send gifts to each other in room h_1002 before the signed-in user opens
 * it, then reads the day and week tabs of the ranking dialog. page() moves the pager to a tab and
 * lets the main looper settle before taking that tab's list. The top row is created and bound by
 * hand through the adapter so its slots can be read directly.
 */
package app.chatroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.SignIn;

import com.dorraro.voice.BaseChatRoomActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's gift ranking: the day's and the week's senders, most points first (grank). */
@RunWith(RobolectricTestRunner.class)
public class RoomRankFragmentTest {

    @Test
    public void theRanksListTheRoomsSendersByThePointsTheirGiftsTook() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        InRoom.Other ann = new InRoom.Other("h_1002");
        InRoom.Other bob = new InRoom.Other("h_1002");
        // Ann sends Bob rose_10 and Bob sends Ann heart_50; waiting on each one's pts frame makes
        // sure both gifts are handled before the room opens.
        ann.send(new JSONObject().put("cmd", "gift").put("k", "h_1002").put("t", bob.key).put("d", "rose_10"));
        bob.send(new JSONObject().put("cmd", "gift").put("k", "h_1002").put("t", ann.key).put("d", "heart_50"));
        assertTrue(SignIn.waitFor(() -> ann.heard("pts", "190") != null && bob.heard("pts", "150") != null));
        BaseChatRoomActivity room = InRoom.open(screen, "h_1002", "Music lovers", false);

        room.findViewById(R.id.iv_ranking).performClick();
        RoomRankFragment[] ranks = new RoomRankFragment[1];
        // The day list must hold one item before anything is read, which means the ranking answer
        // has arrived.
        assertTrue(SignIn.waitFor(() -> (ranks[0] = (RoomRankFragment) room.getSupportFragmentManager().findFragmentByTag("roomRankdlg")) != null
                && ranks[0].getView() != null && page(ranks[0], 0) != null && page(ranks[0], 0).getAdapter().getItemCount() == 1));
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = page(ranks[0], tab);
            // createViewHolder with view type 1 and bindViewHolder at position 0 build the row the
            // test calls header, without waiting for the list to lay it out.
            RecyclerView.ViewHolder header = list.getAdapter().createViewHolder(list, 1);
            list.getAdapter().bindViewHolder(header, 0);
            // the first place (the middle slot) is Bob's 50 points, the second Ann's 10
            assertEquals("1\nuser" + bob.id + "\n50\n", InRoom.text(((ViewGroup) header.itemView).getChildAt(1)).replace("\n\n", "\n"));
            assertEquals("2\nuser" + ann.id + "\n10\n", InRoom.text(((ViewGroup) header.itemView).getChildAt(0)).replace("\n\n", "\n"));
        }
    }

    /** The list of one tab (0 the day, 1 the week). */
    private static RecyclerView page(RoomRankFragment ranks, int tab) {
        ViewPager2 pager = ranks.getView().findViewById(R.id.view_pager);
        // Switching without smooth scroll and then idling binds the chosen tab before it is looked
        // up.
        pager.setCurrentItem(tab, false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(tab);
        // Each page's list carries the platform list id.
        return holder == null ? null : holder.itemView.findViewById(android.R.id.list);
    }
}
