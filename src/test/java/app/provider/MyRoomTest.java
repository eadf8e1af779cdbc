package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomAppActivity;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The my-room card on the profile page: "create" for a new user, then the room it makes. */
@RunWith(RobolectricTestRunner.class)
public class MyRoomTest {

    @Test
    public void aNewUserCreatesMyRoomFromTheCardWhichThenShowsAndOpensIt() throws Exception {
        // a new user: the one signed in earlier in this JVM logs out as the settings' log-out does
        UserPrefs.wipeUserCredentials(RuntimeEnvironment.getApplication());
        ChatSession.reset();
        RmChatRoomListActivity screen = SignIn.asNewUser();
        ViewPager2 pages = screen.findViewById(R.id.viewpager);
        pages.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        View card = screen.findViewById(R.id.room_me);
        TextView name = card.findViewById(R.id.tv_my_name);
        TextView number = card.findViewById(R.id.tv_my_number);
        assertTrue(SignIn.waitFor(() -> screen.getRoomListData().getValue() != null));
        assertEquals("user" + ChatSession.host + "'s room", name.getText().toString());
        assertEquals(screen.getString(R.string.hint_enter_my_room), ((TextView) card.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("", number.getText().toString());

        card.performClick();
        Intent[] opened = new Intent[1];
        assertTrue(SignIn.waitFor(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(RmChatRoomAppActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("h_" + ChatSession.host, opened[0].getStringExtra("rid"));
        // the card now shows the room (its user count) instead of the offer to create one
        assertTrue(SignIn.waitFor(() -> number.getText().toString().equals("0")));
        assertEquals("user" + ChatSession.host + "'s room", name.getText().toString());
    }
}
