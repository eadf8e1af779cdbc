package app.voice.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.velbetro.sayhi.ChatSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts and adding a friend: a friend request over the chat socket, the add screen, a username. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    @Test
    public void aFriendRequestArrivesAndAUsernameIsSent() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        OtherAccount other = OtherAccount.signIn();
        other.sendSticker(ChatSession.host, "duck_wave");

        // the request arrives as "someone added you": the chat asks whether to accept it
        RmChatActivity chat = Screens.openRecentChat(main);
        assertTrue(SignIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(main.getString(R.string.someone_add_me_as_friend_ask, "user" + other.id),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // accepting adds the friend with "ab", whose data only the session key could carry: the
        // app broadcasts the failure code (which the chat screen does not show)
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action).performClick();
        assertTrue(SignIn.waitFor(() -> shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "chrl.aem".equals(i.getAction()) && i.getIntExtra("chrl.dt", 0) == 400)));

        // the contacts page: "Add" without a username of one's own: the app asks for one first
        ViewPager2 pages = main.findViewById(R.id.viewpager);
        pages.setCurrentItem(4, false);
        Screens.layout(main);
        shadowOf(main).clickMenuItem(1);
        TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.set_username_first), asked.getText().toString());

        // the add screen: an empty username is refused by the app, a username is sent; the server
        // cannot read it (it travels inside the session-keyed "ed"), and the app says so
        AddBuddyActivity add = Robolectric.buildActivity(AddBuddyActivity.class, new Intent(main, AddBuddyActivity.class)).setup().get();
        add.onQueryTextSubmit("  ");
        assertFalse("nothing sent", add.submitting);
        ShadowToast.reset();
        add.onQueryTextSubmit("Bilal");
        assertTrue(SignIn.waitFor(() -> main.getString(R.string.error_try_later).equals(ShadowToast.getTextOfLatestToast())));
    }
}
