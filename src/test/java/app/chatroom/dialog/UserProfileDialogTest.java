/*
 * Robolectric tests drive the owner's room screen from a fresh sign-in and check three things: the
 * user card's buttons, what the simulated occupants hear, and what the test server stores. The
 * first test blocks and unblocks a seated user, reports another with the room's chat lines
 * attached, and opens his profile. The second files reports through the server API, first from one
 * user and then from a second, until the room list shows a ban notice. openCard is shared by the
 * first test. Room events arrive asynchronously, so every check on them polls through
 * SignIn.waitFor.
 */
package app.chatroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.RmUserProfileActivity;
import app.voice.chatroom.SignIn;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-room user card in the owner's room: block and unblock a seated user, report a user, open a profile. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileDialogTest {

    @Test
    public void theOwnerBlocksASeatedUserReportsAndOpensAProfile() throws Exception {
        // Each run starts with a new account, so the owner's room key and the occupants come from
        // fresh helper calls; seated[0] and seated[1] are used as Ann and Bob.
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        String key = InRoom.ownRoom();
        InRoom.Other[] seated = InRoom.seated(key);
        InRoom.Other ann = seated[0];
        InRoom.Other bob = seated[1];
        BaseChatRoomActivity room = InRoom.open(screen, key, "My room", false);
        ChatRoomManager manager = room.getRoomManager();
        // openCard is later called with seats 1 and 2, so the test first waits until Ann holds
        // slot 1 and Bob slot 2; otherwise the wrong user's card would open.
        assertTrue(SignIn.waitFor(() -> manager.getMessages().indexOfSlot(ann.key) == 1 && manager.getMessages().indexOfSlot(bob.key) == 2));

        // Ann's card from her seat: blocked, she leaves the seat and the room, and the card offers to unblock
        View card = openCard(room, 1);
        // The same button is tapped twice below, and its label is expected to flip in place
        // between block and unblock.
        Button block = card.findViewById(R.id.bt_block);
        block.performClick();
        // hears checks a received command and one field: both the blocked user and the bystander
        // must get a block whose "h" field is Ann's key.
        assertTrue(ann.hears("block", "h", ann.key));
        assertTrue(bob.hears("block", "h", ann.key));
        // indexOfSlot returns -1 once the key holds no seat.
        assertTrue(SignIn.waitFor(() -> manager.getMessages().indexOfSlot(ann.key) == -1));
        String unblock = room.getString(R.string.ch_unblock_in_room);
        // Visibility and label are polled together, because the label changes asynchronously after
        // the tap.
        assertTrue(SignIn.waitFor(() -> block.getVisibility() == View.VISIBLE && unblock.contentEquals(block.getText())));
        // a second tap unblocks her: the card offers to block again, and she can come back in
        block.performClick();
        String blockAgain = room.getString(R.string.ch_block_in_room);
        assertTrue(SignIn.waitFor(() -> block.getVisibility() == View.VISIBLE && blockAgain.contentEquals(block.getText())));
        // After the unblock, Ann's join must reach Bob; that shows she is let back into the room.
        ann.send(new JSONObject().put("cmd", "join").put("k", key).put("n", "Ann").put("g", 1));
        assertTrue(bob.hears("join", "h", ann.key));
        // The card is closed before typing, so later taps reach the room screen.
        card.findViewById(R.id.iv_close).performClick();

        // a room chat line from each of us, then Bob's card: report him (a category and a reason);
        // the room server keeps the reason and both lines whole; his profile opens the profile screen
        EditText input = room.findViewById(R.id.et_input);
        input.setText("Stop posting ads");
        // Sending through the editor action takes the same path as the keyboard's send key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The '&' and '%' in both this line and the report reason are checked later as stored
        // unchanged.
        bob.send(new JSONObject().put("cmd", "msg").put("k", key).put("d", "Free gold & 100% gifts"));
        // Both lines must be listed before the report, because the stored report's "l" field is
        // expected to hold them.
        assertTrue(SignIn.waitFor(() -> InRoom.listed(room.findViewById(R.id.rv_message_list)).contains("Free gold & 100% gifts")
                && InRoom.listed(room.findViewById(R.id.rv_message_list)).contains("Stop posting ads")));
        card = openCard(room, 2);
        card.findViewById(R.id.bt_report).performClick();
        // Tapping report is expected to show a ReportAbuseDialog as the newest dialog.
        ReportAbuseDialog report = (ReportAbuseDialog) ShadowDialog.getLatestDialog();
        report.findViewById(R.id.tv_spam).performClick();
        ((EditText) report.findViewById(R.id.edit_input)).setText("Ads & fake giveaways, 100% scam");
        report.findViewById(R.id.bt_action).performClick();
        String done = room.getString(R.string.action_succeed);
        assertTrue(SignIn.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        // The newest stored report is taken as the one just sent.
        JSONObject kept = server.State.reports.get(server.State.reports.size() - 1);
        assertEquals("Ads & fake giveaways, 100% scam", kept.getString("d"));
        // The "l" field holds one line per message, oldest first, joined by '\n' and each prefixed
        // with the sender's key and ':', e.g. "<me>:Stop posting ads\n<bob key>:Free gold & 100%
        // gifts".
        assertEquals(ChatRoomUtils.currentUser + ":Stop posting ads\n" + bob.key + ":Free gold & 100% gifts", kept.getString("l"));
        card.findViewById(R.id.bt_view).performClick();
        Intent profile = shadowOf(room).getNextStartedActivity();
        assertEquals(RmUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives Bob's id, not his room key, under "chrl.dt".
        assertEquals(bob.id, profile.getStringExtra("chrl.dt"));
        // Opening a profile also finishes the room screen.
        assertTrue(room.isFinishing());
    }

    @Test
    public void aUserThatTwoOthersReportIsBannedAndTheRoomListCloses() throws Exception {
        // Here Ann and Bob are created directly for the room and are not seated.
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        String key = InRoom.ownRoom();
        InRoom.Other ann = new InRoom.Other(key);
        InRoom.Other bob = new InRoom.Other(key);
        BaseChatRoomActivity room = InRoom.open(screen, key, "My room", false);
        // Reports target the current user in the same "h_" prefixed form that the room keys use.
        String me = "h_" + com.velbetro.sayhi.ChatSession.host;
        // A return of 0 from call is treated as an accepted report.
        assertEquals(0, ann.call("report", "k=" + key + "&t=" + me + "&c=1&d=Rude"));
        assertEquals(0, ann.call("report", "k=" + key + "&t=" + me + "&c=1&d=Rude"));
        // One simulated second passes on the main looper; no ban dialog may appear after two
        // reports from the same user.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("banDialog") == null);

        // a second user's report: the ban notice on the room list, whose OK closes it
        assertEquals(0, bob.call("report", "k=" + key + "&t=" + me + "&c=2&d=Rude"));
        assertTrue(SignIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("banDialog") != null));
        // Once the ban arrives, the room manager has left the room and holds no current room id.
        assertEquals(null, room.getRoomManager().getCurrentRoomId());
        // The notice is read through the fragment's own AlertDialog, so its window text can be
        // searched.
        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) ((DialogUtils.BanDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("banDialog")).getDialog();
        assertTrue(InRoom.text(notice.getWindow().getDecorView()).contains(screen.getString(R.string.account_banned)));
        InRoom.confirm();
        assertTrue(screen.isFinishing());
        // the ban stays with the app's process; the next test's app starts without it
        room.getRoomManager().getBanTimes().setValue(null);
    }

    /**
     * Opens the user card for a seat number and returns its root view; it is used for both Ann's
     * and Bob's cards.
     */
    static View openCard(BaseChatRoomActivity room, int seat) throws Exception {
        InRoom.tap(room.findViewById(R.id.rv_seat_grid), seat, R.id.iv_seat);
        // the owner's menu for a seated user
        InRoom.tapMenu(room.getString(R.string.show_profile));
        // A one-element array lets the polling lambda keep the fragment it finds.
        UserProfileDialog[] card = new UserProfileDialog[1];
        // The wait needs three things: the fragment is added under its class's simple name, its
        // view exists, and the block button is visible, since callers use bt_block at once.
        SignIn.waitFor(() -> (card[0] = (UserProfileDialog) room.getSupportFragmentManager()
                .findFragmentByTag(UserProfileDialog.class.getSimpleName())) != null && card[0].getView() != null
                && card[0].getView().findViewById(R.id.bt_block).getVisibility() == View.VISIBLE);
        return card[0].getView();
    }
}
