package animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;

import common.utils.RateListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rate prompt on the main screen of a returning user, its rating form and the rating list from
 * the replacement; a new rating travels only inside the session-keyed "ed", which the replacement
 * cannot read, so it is refused and the list stays as the server gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRaterJobTest {

    private static final long DAY = 86400_000L;

    @Before
    public void aNewProcess() {
        // the app's statics outlive a test in this JVM: start as a fresh process, signed out
        ChatSession.reset();
    }

    @Test
    public void thePromptOpensTheRatingFormAndTheList() throws Exception {
        SignIn.asNewUser();
        usedBefore(9, 4);
        RmChatRoomListActivity screen = launchAgain(10);
        Dialog prompt = prompt();
        assertNotNull("ten uses over three days bring the prompt", prompt);
        Button second = prompt.findViewById(R.id.appirater_cancel_button);
        assertEquals("Rate the app", second.getText().toString());

        second.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RateListActivity.class.getName(), next.getComponent().getClassName());
        RateListActivity list = Robolectric.buildActivity(RateListActivity.class, next).setup().get();
        ListView rates = list.findViewById(R.id.lv_rates);
        assertTrue(SignIn.waitFor(() -> rates.getCount() == 2));
        assertEquals("Good", ((RateListActivity.RateItem) rates.getItemAtPosition(0)).title);
        assertEquals("Amira", ((RateListActivity.RateItem) rates.getItemAtPosition(1)).nickname);

        // the form opened at three stars; the rating sent is refused (its data are in "ed")
        Dialog form = ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("rate")).requireDialog();
        assertEquals("OK", ((TextView) form.findViewById(R.id.tv_rate_text)).getText().toString());
        ((EditText) form.findViewById(R.id.et_rate_title)).setText("Fine");
        ((EditText) form.findViewById(R.id.et_rate_desc)).setText("Nice rooms");
        form.findViewById(R.id.btn_commit).performClick();
        assertFalse(form.isShowing());
        assertFalse(SignIn.waitFor(() -> rates.getCount() > 2));
    }

    @Test
    public void thePromptWaitsForItsRuleAndNotAgainOnceAnswered() throws Exception {
        SignIn.asNewUser();
        usedBefore(9, 2);
        launchAgain(10);
        assertNull("two days are too early", prompt());

        usedBefore(10, 3);
        launchAgain(11);
        prompt().findViewById(R.id.appirater_cancel_button).performClick();
        launchAgain(12);
        assertNull("answered once, the prompt stays away", prompt());
    }

    /** The rater's counters as after some uses over some days (the app keeps them in its prefs). */
    private static void usedBefore(int uses, int days) {
        prefs().edit().putLong("APPIRATER_FIRST_USE_DATE", System.currentTimeMillis() - days * DAY)
                .putInt("APPIRATER_USE_COUNT", uses).commit();
    }

    /** The app started again with its stored login: the main screen signs in and counts a use. */
    private static RmChatRoomListActivity launchAgain(int uses) throws Exception {
        ChatSession.reset();
        ShadowDialog.reset();
        RmChatRoomListActivity screen = Robolectric.buildActivity(RmChatRoomListActivity.class).setup().get();
        assertTrue(SignIn.waitFor(() -> prefs().getInt("APPIRATER_USE_COUNT", 0) == uses));
        return screen;
    }

    private static Dialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.appirater_message_area) != null) return d;
        }
        return null;
    }

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}
