/*
 * Signs in a new user, moves the main screen's pager to page 5, taps the id row to reach
 * SetMyUsernameActivity and presses its set button with three names in turn: an empty one, "me-1"
 * and "Player42". The first two are checked by idling the main looper once and reading the latest
 * toast. The last is checked after a wait, since its "ERROR:400" toast arrives only after the
 * server has answered.
 */
package app.voice.chatroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting my username, from the profile page, against the servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class SetMyUsernameActivityTest {

    @Test
    public void aNameIsRefusedWhenEmptyOrOddAndOtherwiseEndsAtTheSessionKeyFailure() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(5, false);
        // Idling lets the page switch settle before its id row is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_tv_id).performClick();
        // The click only records the intent; Robolectric does not start the activity, so it is
        // built from that intent on the next lines.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetMyUsernameActivity.class.getName(), next.getComponent().getClassName());
        SetMyUsernameActivity screen = Robolectric.buildActivity(SetMyUsernameActivity.class, next).setup().get();
        EditText name = screen.findViewById(R.id.et);

        name.setText("");
        screen.findViewById(R.id.bt_set_user_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.error_set_my_username_too_short), ShadowToast.getTextOfLatestToast());

        name.setText("me-1");
        screen.findViewById(R.id.bt_set_user_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.error_invalid_username), ShadowToast.getTextOfLatestToast());

        // The name travels only inside the session-keyed "ed", which no replacement can read.
        name.setText("Player42");
        screen.findViewById(R.id.bt_set_user_name).performClick();
        // The boolean that waitFor returns is ignored: if no such toast shows within thirty
        // seconds, the assertion below is what fails.
        SignIn.waitFor(() -> "ERROR:400".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ERROR:400", ShadowToast.getTextOfLatestToast());
    }
}
