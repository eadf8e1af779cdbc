package app.voice.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.net.AppConfig;

import com.google.firebase.auth.FirebaseUser;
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
    public void aSignedInUserLandsOnTheMainScreenWithItsSixPages() {
        RmFirstTimeLoginActivity login = Robolectric.buildActivity(RmFirstTimeLoginActivity.class).setup().get();
        // The login request's answer, as the login code receives it: a session and the user's number.
        AppConfig.sessionToken = "session-1";
        new GoogleLoginCallback(login, login, "local-user", "hash", "header.payload.", "user@local.invalid",
                new FirebaseUser("User", null)).onResult(0, "10001");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserPrefs.isFirstLaunch(login));
        assertTrue(login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(RmChatRoomListActivity.class.getName(), main.getComponent().getClassName());

        RmChatRoomListActivity screen = Robolectric.buildActivity(RmChatRoomListActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        ViewPager2 pages = screen.findViewById(R.id.viewpager);
        assertNotNull(pages);
        assertEquals(6, pages.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pages.getVisibility());
    }
}
