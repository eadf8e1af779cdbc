package game.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Web mini games from the games tab: the page's score reaches the app as the page's script hands
 * it (Robolectric's WebView runs no page, so the test makes the page's calls), the app uploads it
 * to the replacement, and the rank list and the share link follow.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGameJobTest {

    /** A 1x1 picture, as the page's canvas hands it over. */
    private static final String SHOT = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Before
    public void aNewProcess() {
        // the app's statics outlive a test in this JVM: start as a fresh process, signed out
        ChatSession.reset();
    }

    @Test
    public void twoGamesUploadTheirScoresShowTheRanksAndShare() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        String me = "user" + ChatSession.host;

        // the jump game: "d,<score>", then the screenshot that the app's own script fetches and
        // hands to the page's "java" interface
        MiniGameActivity jump = openGame(screen, 5);
        WebView page = jump.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://games.studio.example/game_sine_platform/"));
        alert(page, "d,120");
        Object java = shadowOf(page).getJavascriptInterface("java");
        java.lang.reflect.Method down = java.getClass().getMethod("down", String.class);
        down.setAccessible(true);
        down.invoke(java, SHOT);
        assertTrue(SignIn.waitFor(() -> "javascript:window.score_record = 120;".equals(shadowOf(page).getLastEvaluatedJavascript())));
        alert(page, "r,");
        assertInOrder(rankRows(jump, "jumph"), "Amira 450", me + " 120", "Bilal 90");

        // the cantaloupe game (full screen), its ranks open: the score comes by confirm() and shows
        // in the game-over dialog; a new best above the list's last reloads the list
        MiniGameActivity melon = openGame(screen, 4);
        WebView melonPage = melon.findViewById(R.id.web_view);
        alert(melonPage, "r,");
        assertTrue(rankRows(melon, "1").contains("Bilal 2400"));
        shadowOf(melonPage).getWebChromeClient().onJsConfirm(melonPage, "", "80", result());
        Dialog over = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertEquals("80", ((TextView) over.findViewById(R.id.score)).getText().toString());
        assertTrue(SignIn.waitFor(() -> rankRows(melon, "1").contains(me + " 80")));
        assertInOrder(rankRows(melon, "1"), "Bilal 2400", me + " 80", "Chen 30");

        // share from the game-over dialog: "More" hands the game's link to the share chooser
        over.findViewById(R.id.shareLL).performClick();
        AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
        int more = apps.getListView().getCount() - 1;
        apps.getListView().performItemClick(null, more, more);
        Intent[] started = new Intent[1];
        assertTrue(SignIn.waitFor(() -> (started[0] = shadowOf(melon).getNextStartedActivity()) != null));
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share.app.example/play?gt=1"));
    }

    @Test
    public void theBestIsKeptAndAScoreOfNothingIsNotSent() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        String me = "user" + ChatSession.host;
        MiniGameActivity jump = openGame(screen, 5);
        WebView page = jump.findViewById(R.id.web_view);
        alert(page, "d,200");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(SignIn.waitFor(() -> "javascript:window.score_record = 200;".equals(shadowOf(page).getLastEvaluatedJavascript())));

        // the game opened again knows no best yet and sends a lower score: the best comes back
        WebView again = openGame(screen, 5).findViewById(R.id.web_view);
        alert(again, "d,70");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(SignIn.waitFor(() -> "javascript:window.score_record = 200;".equals(shadowOf(again).getLastEvaluatedJavascript())));

        // a game over with no score is not sent: the player stays out of that game's list
        MiniGameActivity melon = openGame(screen, 4);
        WebView melonPage = melon.findViewById(R.id.web_view);
        shadowOf(melonPage).getWebChromeClient().onJsConfirm(melonPage, "", "0", result());
        alert(melonPage, "r,");
        assertTrue(rankRows(melon, "1").contains("Chen 30"));
        assertFalse(rankRows(melon, "1").stream().anyMatch(row -> row.startsWith(me + " ")));
        alert(page, "r,");
        assertTrue(rankRows(jump, "jumph").contains(me + " 200"));
    }

    /** Taps the game's cell on the games tab (page 2) and opens the screen that the tap starts. */
    private static MiniGameActivity openGame(RmChatRoomListActivity screen, int cell) throws Exception {
        ((ViewPager2) screen.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView games = screen.getSupportFragmentManager().findFragmentByTag("f2").requireView().findViewById(android.R.id.list);
        games.findViewHolderForAdapterPosition(cell).itemView.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(MiniGameActivity.class, intent).setup().get();
    }

    private static void assertInOrder(List<String> rows, String... expected) {
        for (int i = 1; i < expected.length; i++) {
            assertTrue(rows.toString(), rows.indexOf(expected[i - 1]) >= 0 && rows.indexOf(expected[i - 1]) < rows.indexOf(expected[i]));
        }
    }

    private static void alert(WebView page, String message) {
        shadowOf(page).getWebChromeClient().onJsAlert(page, "", message, result());
    }

    private static JsResult result() {
        return new JsResult(r -> { });
    }

    /** The daily rank tab's rows as shown ("name score"), once the list has come. */
    private static List<String> rankRows(MiniGameActivity game, String type) {
        List<String> rows = new ArrayList<>();
        try {
            SignIn.waitFor(() -> {
            rows.clear();
            DialogFragment rank = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("rank" + type);
            Fragment daily = rank == null ? null : rank.getChildFragmentManager().findFragmentByTag("f0");
            if (daily == null || daily.getView() == null) return false;
            RecyclerView list = daily.requireView().findViewById(R.id.list_recent);
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv)).getText() + " "
                        + ((TextView) list.getChildAt(i).findViewById(R.id.tv_earnings)).getText());
            }
            return !rows.isEmpty();
            });
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
