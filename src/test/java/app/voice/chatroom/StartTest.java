package app.voice.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import android.widget.TextView;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the application, the launcher and where it sends a first-time or a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aFirstTimeUserIsSentToTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RmTracking);
        RmChatRoomListActivity launcher = Robolectric.buildActivity(RmChatRoomListActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RmFirstTimeLoginActivity.class.getName(), next.getComponent().getClassName());

        RmFirstTimeLoginActivity login = Robolectric.buildActivity(RmFirstTimeLoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
    }

    @Test
    public void signingInOpensTheMainScreenWithTheNewAccount() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        assertFalse(UserPrefs.isFirstLaunch(screen));
        assertFalse(screen.isFinishing());
        ViewPager2 pages = screen.findViewById(R.id.viewpager);
        assertEquals(6, pages.getAdapter().getItemCount());
        assertTrue(ChatSession.host.matches("\\d+"));
        pages.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        // the profile page shows the name and the points that the login answer gave this account
        assertEquals("user" + ChatSession.host, ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("200", ((TextView) screen.findViewById(R.id.tv_points)).getText().toString().replace("P", ""));
        // the server's notice that the account is suspended (system event 7) ends the session
        // a few seconds later
        server.State.deliver(ChatSession.host, new org.json.JSONObject().put("e", "esm").put("gt", 7).put("ts", System.currentTimeMillis()));
        assertTrue(SignIn.waitFor(() -> app.net.AppConfig.sessionToken == null));
    }

    @Test
    public void aReturningUserIsSignedInAgainOnTheMainScreen() throws Exception {
        SignIn.asNewUser();
        // as after a restart: no session in memory, the stored login kept
        ChatSession.reset();
        RmChatRoomListActivity again = Robolectric.buildActivity(RmChatRoomListActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        // the launcher logs in again with the stored login (the replacement makes a new account)
        assertTrue(SignIn.waitFor(ChatSession::isLoggedIn));
        assertTrue(ChatSession.host.matches("\\d+"));
        // and the new account is offered the day's room bonus
        assertTrue(SignIn.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("DailyBonusDialog") != null));
    }
}
