package app.chatroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The daily room bonus that the main screen shows after sign-in: claimed once a day (bonus). */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusDialogTest {

    @Test
    public void theDaysBonusIsClaimedOnceAndTheNextTapIsRefused() throws Exception {
        SignIn.asNewUser();
        // a new user can claim the first day: the main screen offers it each time it starts (the
        // sign-in closed the first offer)
        RmChatRoomListActivity screen = Robolectric.buildActivity(RmChatRoomListActivity.class).setup().get();
        assertTrue(SignIn.waitFor(() -> dialog(screen) != null && dialog(screen).getView() != null));
        RecyclerView days = dialog(screen).getView().findViewById(R.id.rcy_task);
        assertEquals(7, days.getAdapter().getItemCount());
        InRoom.tap(days, 0);
        org.json.JSONObject account = server.State.accounts.get(com.velbetro.sayhi.ChatSession.host);
        assertTrue(SignIn.waitFor(() -> account.optLong("exp") == 10));
        // the claim's answer marks the day taken: a second tap only says so, and nothing more is given
        assertTrue(SignIn.waitFor(() -> {
            InRoom.tap(days, 0);
            return screen.getString(R.string.ch_error_already_signed).equals(ShadowToast.getTextOfLatestToast());
        }));
        assertEquals(10, account.optLong("exp"));
        // a claim sent again the same day is refused, and the day's state says it is taken
        int[] answer = {-1, -1};
        chatroom.BonusRequest.requestBonus(screen, 1, (code, data) -> answer[0] = code);
        chatroom.BonusRequest.requestBonus(screen, 0, (code, data) -> answer[1] = ((org.json.JSONObject) data).optInt("can"));
        assertTrue(SignIn.waitFor(() -> answer[0] == 409 && answer[1] == 0));
        assertEquals(10, account.optLong("exp"));
    }

    private static DailyBonusDialog dialog(RmChatRoomListActivity screen) {
        return (DailyBonusDialog) screen.getSupportFragmentManager().findFragmentByTag(DailyBonusDialog.class.getSimpleName());
    }
}
