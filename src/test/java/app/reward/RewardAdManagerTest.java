/*
 * Opens the profile's points offer, tagged "phd", and taps its watch-video button. The failure to
 * load an ad shows up as a toast at some later point, so `SignIn.waitFor` polls until the latest
 * toast equals `error_video_not_available`. The balance must then equal the value read before the
 * offer opened.
 */
package app.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.provider.MyProfileFragmentTest;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A rewarded ad for points, from the points offer: no ad loads here, so the app says so and gives nothing. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    @Test
    public void noAdLoadsAndNoPointsAreGiven() throws Exception {
        RmChatRoomListActivity screen = MyProfileFragmentTest.openProfile();
        int before = ChatHelper.pendingCount;
        screen.findViewById(R.id.bt_points).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View points = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("phd")).getView();

        points.findViewById(R.id.bt_watch_video).performClick();
        // Polling on the toast's text, rather than checking it once, gives the app time to report
        // the failure.
        assertTrue(SignIn.waitFor(() -> screen.getString(R.string.error_video_not_available).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, ChatHelper.pendingCount);
    }
}
