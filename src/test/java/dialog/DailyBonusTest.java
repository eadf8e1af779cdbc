package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

/** The daily check-in of a VIP account, from the profile page's VIP entry. */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {

    @Test
    public void aCheckInAddsItsPointsOnceADay() throws Exception {
        RmChatRoomListActivity screen = MyProfileFragmentTest.openProfile();
        // only a VIP account's VIP entry opens the check-in: this one holds VIP (bought elsewhere,
        // billing is a stand-in here)
        ChatHelper.setVipExpire(screen, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);

        // the day's room bonus, taken first, leaves the check-in open: each keeps its own day
        int[] roomBonus = {-1};
        chatroom.BonusRequest.requestBonus(screen, 1, (code, data) -> roomBonus[0] = code);
        assertTrue(SignIn.waitFor(() -> roomBonus[0] == 0));

        int before = ChatHelper.pendingCount;
        View dialog = openCheckIn(screen);
        assertEquals("20P", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.bt_ok).performClick();
        assertTrue(SignIn.waitFor(() -> screen.getString(R.string.bonus_message, "20").equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 20, ChatHelper.pendingCount);

        // the same day again: today's state says it is done, and a tap only says so
        dialog = openCheckIn(screen);
        dialog.findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.ch_error_already_signed), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 20, ChatHelper.pendingCount);
    }

    /** Taps the VIP entry and waits for the check-in dialog to show today's state. */
    private static View openCheckIn(RmChatRoomListActivity screen) throws Exception {
        screen.findViewById(R.id.bt_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("rmDlyBons")).getView();
        assertTrue(SignIn.waitFor(() -> dialog.findViewById(R.id.bt_ok).getVisibility() == View.VISIBLE));
        return dialog;
    }
}
