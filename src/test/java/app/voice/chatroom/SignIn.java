package app.voice.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * For the job tests: the servers' replacement comes up (once per JVM), and a new user signs in
 * through the login screen as a user would, tapping "Sign in with Google"; the app's own login
 * request reaches the replacement, and its answer opens the main screen.
 */
public final class SignIn {

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    public static RmChatRoomListActivity asNewUser() throws Exception {
        server.Replacement.start();
        // App statics outlive a test: the previous test's user leaves first (else no login is sent
        // and the old session goes on), and as the host's clock starts again with each test, the
        // points time that the last answer left is dropped.
        if (ChatSession.isLoggedIn()) ChatSession.getInstance(RuntimeEnvironment.getApplication()).logout();
        ChatHelper.lastSeenTime = 0;
        ChatSession.reset();
        RmFirstTimeLoginActivity login = Robolectric.buildActivity(RmFirstTimeLoginActivity.class).setup().get();
        login.findViewById(R.id.bt_login_google).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        Activity kickoff = Robolectric.buildActivity(
                Class.forName(signIn.intent.getComponent().getClassName()).asSubclass(Activity.class), signIn.intent).setup().get();
        shadowOf(login).receiveResult(signIn.intent, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertNotNull("the login answer opens the main screen", main[0]);
        assertEquals(RmChatRoomListActivity.class.getName(), main[0].getComponent().getClassName());
        // A phone shows one main screen: the previous test's one stays behind (closing it on this
        // test's looper fails), but no longer takes the ban notice of the app's shared room state.
        if (last != null) com.dorraro.voice.ChatRoomManager.getInstance(login, false).getBanTimes().removeObservers(last);
        RmChatRoomListActivity screen = Robolectric.buildActivity(RmChatRoomListActivity.class, main[0]).setup().get();
        last = screen;
        shadowOf(Looper.getMainLooper()).idle();
        // The application, made again for each test, has put "https://" before Config's hosts again.
        for (java.lang.reflect.Field host : Config.class.getFields()) {
            while (host.get(null) instanceof String && ((String) host.get(null)).startsWith("https://https://")) {
                host.set(null, ((String) host.get(null)).substring(8));
            }
        }
        // the main screen offers a new user the day's room bonus: closed here as a user closes it
        androidx.fragment.app.FragmentManager fragments = screen.getSupportFragmentManager();
        if (waitFor(() -> fragments.findFragmentByTag("DailyBonusDialog") != null && fragments.findFragmentByTag("DailyBonusDialog").getView() != null)) {
            fragments.findFragmentByTag("DailyBonusDialog").getView().findViewById(R.id.iv_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    private static RmChatRoomListActivity last;

    private SignIn() {
    }
}
