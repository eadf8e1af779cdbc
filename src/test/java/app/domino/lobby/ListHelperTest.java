package app.domino.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.ui.RankTotalDialog;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;
import game.domino.DominoGameActivity;
import game.domino.MatchHistoryDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dominoes lobby, reached from the games tab: the player's game profile from the game server. */
@RunWith(RobolectricTestRunner.class)
public class ListHelperTest {

    /** A new user signs in, taps the games tab and the dominoes cell, and waits for the lobby's socket. */
    public static DominoGameActivity openLobby() throws Exception {
        return openLobby(newUser());
    }

    private static RmChatRoomListActivity newUser() throws Exception {
        // as in a new process: no game socket or game key of an earlier test's user
        GameRoomManager.release();
        ProfileRequest.sessionKey = null;
        return SignIn.asNewUser();
    }

    private static DominoGameActivity openLobby(RmChatRoomListActivity main) throws Exception {
        TabLayout tabs = main.findViewById(R.id.tab_layout_bottom);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pages = main.findViewById(R.id.viewpager);
        assertEquals(2, pages.getCurrentItem());
        RecyclerView games = main.findViewById(android.R.id.list);
        games.measure(0, 0);
        games.layout(0, 0, 1080, 1920);
        games.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        DominoGameActivity game = Robolectric.buildActivity(DominoGameActivity.class, started).setup().get();
        assertTrue(SignIn.waitFor(() -> game.findViewById(R.id.bt_start).isEnabled()));
        return game;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static String text(Object root, int id) {
        TextView view = root instanceof android.app.Activity ? ((android.app.Activity) root).findViewById(id)
                : ((android.view.View) root).findViewById(id);
        return view.getText().toString();
    }

    /** Opens the daily sign-in days and waits for their state. */
    private static Dialog signInDays(DominoGameActivity game) throws Exception {
        game.findViewById(R.id.bt_signin).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        RecyclerView list = days.findViewById(R.id.rcy_task);
        assertTrue(SignIn.waitFor(() -> laidOut(list).findViewHolderForAdapterPosition(0) != null));
        return days;
    }

    @Test
    public void theLobbyShowsProfileSignInRanksAndHistory() throws Exception {
        RmChatRoomListActivity main = newUser();
        // a player with the experience of many games: the lobby's level and the profile card's agree
        synchronized (server.State.class) {
            server.GameApi.player(com.velbetro.sayhi.ChatSession.host).put("exp", 250);
        }
        DominoGameActivity game = openLobby(main);
        assertEquals("Lv. 6", text(game, R.id.tv_level));
        game.findViewById(R.id.iv_avatar).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("6", ((TextView) card.findViewById(R.id.tv_level)).getText().toString());
        card.dismiss();
        // a mode and its rules
        game.findViewById(R.id.tv_mode_block).performClick();
        assertEquals(1, BetPrefs.getXmo(game));
        game.findViewById(R.id.bt_rules).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the first day of the sign-in gives its gold
        long gold = Long.parseLong(text(game, R.id.tv_gold));
        Dialog days = signInDays(game);
        SignIn.waitFor(() -> false);
        laidOut(days.findViewById(R.id.rcy_task)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(SignIn.waitFor(() -> text(game, R.id.tv_gold).equals(String.valueOf(gold + 500))));
        days.dismiss();
        // opened again, the days say that today is signed: a tap gives no gold
        days = signInDays(game);
        SignIn.waitFor(() -> false);
        laidOut(days.findViewById(R.id.rcy_task)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(game.getString(R.string.error_already_signed), ShadowToast.getTextOfLatestToast());
        days.dismiss();

        // the total ranks, then the earnings list, with the players' names from the game server
        game.findViewById(R.id.bt_rank).performClick();
        assertTrue(SignIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RankTotalDialog
                && text(ShadowDialog.getLatestDialog().findViewById(R.id.earning_rank_layout), R.id.nameTv1).equals("Amira")));
        Dialog totals = ShadowDialog.getLatestDialog();
        totals.findViewById(R.id.earning_rank_layout).performClick();
        assertTrue(SignIn.waitFor(() -> RankRequest.gameNames != null && RankRequest.gameNames.size() >= 3));
        assertEquals(List.of("1001", "1002", "1003"), RankRequest.gameNames.subList(0, 3));
        // the purchases list holds only those who bought
        totals.findViewById(R.id.charge_rank_layout).performClick();
        assertTrue(SignIn.waitFor(() -> RankRequest.rankNames != null && RankRequest.rankNames.size() >= 2));
        assertEquals(List.of("1001", "1003"), RankRequest.rankNames.subList(0, 2));

        // the games played on this phone
        game.findViewById(R.id.bt_history).performClick();
        assertTrue(SignIn.waitFor(() -> {
            MatchHistoryDialog history = (MatchHistoryDialog) game.getSupportFragmentManager().findFragmentByTag("historydlg");
            return history != null && history.getView() != null
                    && text(history.getView(), android.R.id.text1).equals(game.getString(R.string.error_no_data));
        }));
    }
}
