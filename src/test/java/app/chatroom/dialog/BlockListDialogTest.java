/*
 * Checks that a room owner can block two seated users from their profile cards, find both in the
 * block list reached through the room profile, and unblock one there. Afterwards both send a join
 * again: only the one still blocked hears an r of 424.
 */
package app.chatroom.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.SignIn;

import com.dorraro.voice.BaseChatRoomActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's block list (gr with block=1), reached from the room's profile: unblocking a user. */
@RunWith(RobolectricTestRunner.class)
public class BlockListDialogTest {

    @Test
    public void theBlockedUsersAreListedAndOneIsUnblocked() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        String key = InRoom.ownRoom();
        InRoom.Other[] seated = InRoom.seated(key);
        InRoom.Other ann = seated[0];
        InRoom.Other bob = seated[1];
        BaseChatRoomActivity room = InRoom.open(screen, key, "My room", false);
        int seat = 1;
        for (InRoom.Other other : new InRoom.Other[]{ann, bob}) {
            // seat changes on each pass, so its value is copied into an effectively final local
            // that the lambda can capture.
            int taken = seat++;
            // Waits until this user shows in the expected seat before the card is opened.
            SignIn.waitFor(() -> room.getRoomManager().getMessages().indexOfSlot(other.key) == taken);
            View card = UserProfileDialogTest.openCard(room, taken);
            card.findViewById(R.id.bt_block).performClick();
            // The blocked user must hear a block message whose h is that user's key.
            assertTrue(other.hears("block", "h", other.key));
            card.findViewById(R.id.iv_close).performClick();
        }

        room.findViewById(R.id.tv_title).performClick();
        SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("chMDlg") != null);
        ChatRoomProfileFragment profile = (ChatRoomProfileFragment) room.getSupportFragmentManager().findFragmentByTag("chMDlg");
        SignIn.waitFor(() -> profile.getView() != null);
        profile.getView().findViewById(R.id.bt_block_list).performClick();
        // A one-element array lets the wait lambda hand the found list back out.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(SignIn.waitFor(() -> {
            BlockListDialog blocks = (BlockListDialog) room.getSupportFragmentManager().findFragmentByTag("BlockListDialog");
            // While the wait polls, the dialog or its view may not exist yet; either null gives no
            // list.
            list[0] = blocks == null || blocks.getView() == null ? null : blocks.getView().findViewById(R.id.rv_member_list);
            return list[0] != null && InRoom.listed(list[0]).contains("user" + ann.id) && InRoom.listed(list[0]).contains("user" + bob.id);
        }));

        InRoom.tap(list[0], InRoom.rowOf(list[0], "user" + ann.id));
        InRoom.confirm();
        // Ann's row disappears only after the confirmation is handled, and Bob's must remain.
        assertTrue(SignIn.waitFor(() -> !InRoom.listed(list[0]).contains("user" + ann.id)));
        assertTrue(InRoom.listed(list[0]).contains("user" + bob.id));
        // Ann may come in again, Bob not
        ann.send(new JSONObject().put("cmd", "join").put("k", key).put("n", "Ann").put("g", 1));
        bob.send(new JSONObject().put("cmd", "join").put("k", key).put("n", "Bob").put("g", 0));
        // Ann is checked only once Bob's answer has arrived.
        assertTrue(SignIn.waitFor(() -> bob.heard("r", "424") != null));
        assertFalse(ann.heard("r", "424") != null);
    }
}
