/*
 * Checks the owner's member list dialog, opened from btn_num, across its three ViewPager2 pages:
 * online, followers and admins. The first test puts two other members into the room's followers on
 * the server, then uses the row buttons on the followers and admins pages to make and unmake an
 * admin and to remove a follower, checking what another member hears and what the room manager
 * reports. The second test seats a member before the owner opens the room, then checks that the
 * online page's mute button mutes that member on the server. page() runs the main looper before it
 * reads a tab's list.
 */
package app.chatroom.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.SignIn;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's members in the owner's room: online, followers and admins; admin role; followers. */
@RunWith(RobolectricTestRunner.class)
public class MemberListDialogTest {

    @Test
    public void theOwnerMakesAndUnmakesAnAdminAndRemovesAFollower() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        String key = InRoom.ownRoom();
        InRoom.Other ann = new InRoom.Other(key);
        InRoom.Other bob = new InRoom.Other(key);
        // Followers are written straight into the server's set before the room opens, so the
        // followers page finds them when it first loads.
        server.State.roomFollowers.get(key).add(ann.id);
        server.State.roomFollowers.get(key).add(bob.id);
        BaseChatRoomActivity room = InRoom.open(screen, key, "My room", false);
        ChatRoomManager manager = room.getRoomManager();

        room.findViewById(R.id.btn_num).performClick();
        SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("member_list") != null);
        MemberListDialogFragment members = (MemberListDialogFragment) room.getSupportFragmentManager().findFragmentByTag("member_list");
        // rv_member_list is the ViewPager2; each of its pages holds one RecyclerView.
        ViewPager2 tabs = members.getView().findViewById(R.id.rv_member_list);
        // online: the owner and the two others, from gr
        assertTrue(SignIn.waitFor(() -> InRoom.listed(page(tabs, 0)).contains("user" + bob.id)));
        assertTrue(InRoom.listed(page(tabs, 0)).contains("user" + ann.id));
        // followers, from cr
        tabs.setCurrentItem(1, false);
        // Exactly two followers are listed: the two just added.
        assertTrue(SignIn.waitFor(() -> page(tabs, 1) != null && page(tabs, 1).getAdapter().getItemCount() == 2));

        // Ann made an admin: the others in the room hear it, the admins tab lists her
        InRoom.tap(page(tabs, 1), InRoom.rowOf(page(tabs, 1), "user" + ann.id), R.id.bt_add_admin);
        InRoom.confirm();
        assertTrue(bob.hears("adm", "h", ann.key));
        // The owner's room manager reports the new admin through isSpeaker.
        assertTrue(SignIn.waitFor(() -> manager.isSpeaker(ann.key)));
        tabs.setCurrentItem(2, false);
        assertTrue(SignIn.waitFor(() -> page(tabs, 2) != null && InRoom.listed(page(tabs, 2)).contains("user" + ann.id)));
        // and unmade
        InRoom.tap(page(tabs, 2), InRoom.rowOf(page(tabs, 2), "user" + ann.id), R.id.bt_add_admin);
        InRoom.confirm();
        assertTrue(SignIn.waitFor(() -> !manager.isSpeaker(ann.key)));
        // Unmaking sends Bob another adm frame, this time with gt set to 0.
        assertTrue(bob.hears("adm", "gt", "0"));

        // Bob taken off the followers
        tabs.setCurrentItem(1, false);
        // On the followers page, the row's bt_action removes the follower once confirmed.
        InRoom.tap(page(tabs, 1), InRoom.rowOf(page(tabs, 1), "user" + bob.id), R.id.bt_action);
        InRoom.confirm();
        // The count drops from 2 to 1, and the row that remains must not be Bob's.
        assertTrue(SignIn.waitFor(() -> page(tabs, 1).getAdapter().getItemCount() == 1));
        assertFalse(InRoom.listed(page(tabs, 1)).contains("user" + bob.id));
    }

    @Test
    public void muteForbidsAnUnmutedSeatedUser() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        String key = InRoom.ownRoom();
        InRoom.Other ann = new InRoom.Other(key);
        // Ann takes seat 1 with pts 0 before the owner opens the room; the wait is for the pts
        // frame she hears back.
        ann.send(new org.json.JSONObject().put("cmd", "up").put("k", key).put("p", 1).put("pts", 0));
        assertTrue(SignIn.waitFor(() -> ann.heard("pts", "200") != null));
        BaseChatRoomActivity room = InRoom.open(screen, key, "My room", false);
        // The owner's room must hold a flag for Ann, and that flag must be false before the mute.
        assertTrue(SignIn.waitFor(() -> room.getRoomManager().getMessages().hasFlag(ann.key)));
        assertFalse(room.getRoomManager().getMessages().getFlag(ann.key));

        room.findViewById(R.id.btn_num).performClick();
        SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("member_list") != null);
        ViewPager2 tabs = room.getSupportFragmentManager().findFragmentByTag("member_list").getView().findViewById(R.id.rv_member_list);
        assertTrue(SignIn.waitFor(() -> InRoom.rowOf(page(tabs, 0), "user" + ann.id) >= 0));
        InRoom.tap(page(tabs, 0), InRoom.rowOf(page(tabs, 0), "user" + ann.id), R.id.btn_mute);
        // The mute is checked in the server's socket state, not in the owner's UI.
        assertTrue(SignIn.waitFor(() -> server.RoomSocket.isMuted(key, ann.key)));
    }

    /** The list of one tab. */
    static RecyclerView page(ViewPager2 tabs, int tab) {
        // Idling the main looper for 100 ms lets the pager lay out and bind pending pages before
        // the lookup.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // ViewPager2's first child is its internal RecyclerView; a page's holder is found by
        // adapter position, and null means the page is not bound yet, which callers wait out.
        RecyclerView.ViewHolder holder = ((RecyclerView) tabs.getChildAt(0)).findViewHolderForAdapterPosition(tab);
        return holder == null ? null : (RecyclerView) holder.itemView;
    }
}
