package game.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import app.domino.lobby.GameRoomManager;
import app.domino.lobby.ListHelper;
import app.domino.lobby.ListHelperTest;
import app.game.state.GameState;
import app.game.state.TileAnimator;
import app.voice.chatroom.R;
import app.voice.chatroom.SignIn;

import com.dravorio.dominoes.DominoGameView;
import com.dravorio.dominoes.DominoLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A match against the game server's stand-in opponents, from the lobby's start button to the game's end. */
@RunWith(RobolectricTestRunner.class)
public class DominoGameActivityTest {

    private static Object field(Object owner, String name) throws Exception {
        Field f = DominoGameView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The tiles of the player's hand as the board shows them. */
    @SuppressWarnings("unchecked")
    private static List<TileAnimator> hand(DominoGameView board) throws Exception {
        return ((androidx.core.util.Pair<?, ArrayList<TileAnimator>>[]) field(board, "zones"))[0].second;
    }

    private static void tap(DominoGameView board, float x, float y) {
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits as SignIn.waitFor does, letting the main looper's clock run on (the table's delayed steps). */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return SignIn.waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static Fragment content(DominoGameActivity game) {
        return game.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void aMatchIsPlayedToItsEnd() throws Exception {
        DominoGameActivity game = ListHelperTest.openLobby();
        int played = Integer.parseInt(ListHelperTest.text(game, R.id.tv_total).replaceAll("\\D", ""));
        // one round, two players; the start button asks the game server for a table
        game.findViewById(R.id.tv_mode_open).performClick();
        game.findViewById(R.id.bt_start).performClick();
        assertTrue(waitFor(() -> content(game) instanceof DominoGameActivity.DominoGameFragment
                && content(game).getView() != null));
        GameRoomManager room = GameRoomManager.getInstance(game);
        DominoGameView board = game.findViewById(R.id.game_view);
        board.layout(0, 0, 1080, 1920);
        List<GameState> states = new ArrayList<>();
        room.getResultLive().observeForever(state -> states.add((GameState) state));

        // the player's turn: a tile that does not fit cannot be picked, one that fits is played
        assertTrue(waitFor(() -> {
            try {
                return (Boolean) field(board, "inputEnabled") && hand(board).size() > 0;
            } catch (Exception e) {
                return false;
            }
        }));
        int tiles = hand(board).size();
        for (TileAnimator tile : new ArrayList<>(hand(board))) {
            if (!tile.isEnabled()) {
                tap(board, tile.getTargetRect().centerX(), tile.getTargetRect().centerY());
                assertNull(field(board, "selectedTile"));
                break;
            }
        }
        for (TileAnimator tile : new ArrayList<>(hand(board))) {
            if (tile.isEnabled()) {
                tap(board, tile.getTargetRect().centerX(), tile.getTargetRect().centerY());
                break;
            }
        }
        assertNotNull(field(board, "selectedTile"));
        @SuppressWarnings("unchecked")
        List<DominoLayout.PlacedTile> targets = (List<DominoLayout.PlacedTile>) field(board, "targets");
        tap(board, targets.get(0).area.centerX(), targets.get(0).area.centerY());
        assertEquals(tiles - 1, hand(board).size());
        // the server's answer shows the tile on the table
        assertTrue(waitFor(() -> !states.isEmpty() && states.get(states.size() - 1).hands[0].length < tiles
                || states.size() > 1));

        // a word in the table's chat shows at the player's seat
        game.findViewById(R.id.game_msg).performClick();
        PopupWindow chat = org.robolectric.Shadows.shadowOf(game.getApplication()).getLatestPopupWindow();
        ((EditText) chat.getContentView().findViewById(R.id.et_game)).setText("good game");
        chat.getContentView().findViewById(R.id.bt_send).performClick();
        assertTrue(waitFor(() -> ListHelperTest.text(game, R.id.user_msg).equals("good game")));
        chat.dismiss();

        // the rest is played by the player's timer, until the round's scores and the game's end
        for (int i = 0; i < 600 && content(game) instanceof DominoGameActivity.DominoGameFragment; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            if (i % 20 == 0 && content(game) instanceof DominoGameActivity.DominoGameFragment) {
                DominoGameActivity.DominoGameFragment.handleCountdown((DominoGameActivity.DominoGameFragment) content(game), 99);
            }
        }
        assertTrue(states.stream().anyMatch(s -> s.hasOpponentHands && s.lastScores != null));
        assertTrue(waitFor(() -> content(game) instanceof ListHelper
                && ListHelperTest.text(game, R.id.tv_total).replaceAll("\\D", "").equals(String.valueOf(played + 1))));
    }
}
