/*
 * Plays the dominoes game under Robolectric from the lobby. Each test opens the lobby with
 * ListHelperTest.openLobby, picks a mode and a player count, presses start, and waits until the
 * activity's content fragment is a DominoGameFragment. The private helpers read DominoGameView's
 * private fields by reflection, send down/up touch pairs, and poll while moving the main looper's
 * clock on in 100 ms steps. Progress is followed through the GameState values that GameRoomManager
 * posts to its result LiveData. The lobby's played-games total is read before a game and checked
 * again after it.
 */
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

    /**
     * Only fields declared in DominoGameView itself are found, not those of its superclasses, and
     * a wrong name throws NoSuchFieldException; setAccessible is what lets the private fields be
     * read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = DominoGameView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The tiles of the player's hand as the board shows them. */
    @SuppressWarnings("unchecked")
    private static List<TileAnimator> hand(DominoGameView board) throws Exception {
        // The player's zone is element 0 of the "zones" pair array, and its second part is the
        // tile list itself, so a tap that plays a tile shrinks it; that is why callers loop over a
        // copy.
        return ((androidx.core.util.Pair<?, ArrayList<TileAnimator>>[]) field(board, "zones"))[0].second;
    }

    /**
     * Down time and event time are the same, so the board sees a tap of no duration at view
     * coordinates (x, y), with meta state 0.
     */
    private static void tap(DominoGameView board, float x, float y) {
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits as SignIn.waitFor does, letting the main looper's clock run on (the table's delayed steps). */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each poll first runs 100 ms of the looper's simulated time, so posted delayed steps due
        // by then have run before the condition is read; how long polling lasts is up to
        // SignIn.waitFor.
        return SignIn.waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * The fragment in the activity's root container is a ListHelper while the lobby shows and a
     * DominoGameFragment during a game, which is how the tests tell the two apart.
     */
    private static Fragment content(DominoGameActivity game) {
        return game.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void aMatchIsPlayedToItsEnd() throws Exception {
        DominoGameActivity game = ListHelperTest.openLobby();
        // All non-digits are stripped before parsing, so a total shown as "Played: 12" gives 12; a
        // text with no digit at all would throw NumberFormatException.
        int played = Integer.parseInt(ListHelperTest.text(game, R.id.tv_total).replaceAll("\\D", ""));
        // one round, two players; the start button asks the game server for a table
        game.findViewById(R.id.tv_mode_open).performClick();
        game.findViewById(R.id.bt_start).performClick();
        assertTrue(waitFor(() -> content(game) instanceof DominoGameActivity.DominoGameFragment
                && content(game).getView() != null));
        GameRoomManager room = GameRoomManager.getInstance(game);
        DominoGameView board = game.findViewById(R.id.game_view);
        // Robolectric runs no real layout pass, so the board is given a 1080x1920 size here, and
        // tile rectangles and tap coordinates then mean something.
        board.layout(0, 0, 1080, 1920);
        List<GameState> states = new ArrayList<>();
        // observeForever needs no lifecycle owner; LiveData hands the observer the value already
        // set, if there is one, and then every later one.
        room.getResultLive().observeForever(state -> states.add((GameState) state));

        // the player's turn: a tile that does not fit cannot be picked, one that fits is played
        assertTrue(waitFor(() -> {
            // Until the board has set up these fields a read can fail, for instance by unboxing a
            // null inputEnabled; any exception counts as "not yet", so polling goes on.
            try {
                return (Boolean) field(board, "inputEnabled") && hand(board).size() > 0;
            } catch (Exception e) {
                return false;
            }
        }));
        int tiles = hand(board).size();
        for (TileAnimator tile : new ArrayList<>(hand(board))) {
            // The first tile that does not fit is tapped, and it must neither become selected nor
            // leave the hand; if every tile fits, this loop does nothing and the check is skipped.
            if (!tile.isEnabled()) {
                tap(board, tile.getTargetRect().centerX(), tile.getTargetRect().centerY());
                assertTrue(field(board, "selectedTile") != tile);
                assertEquals(tiles, hand(board).size());
                break;
            }
        }
        for (TileAnimator tile : new ArrayList<>(hand(board))) {
            // A fitting tile that is not already selected is tapped; selecting it is what fills
            // the board's "targets" list with the places it may go.
            if (tile.isEnabled() && field(board, "selectedTile") != tile) {
                tap(board, tile.getTargetRect().centerX(), tile.getTargetRect().centerY());
                break;
            }
        }
        // picked, the tile goes where the player taps one of its places
        @SuppressWarnings("unchecked")
        List<DominoLayout.PlacedTile> targets = (List<DominoLayout.PlacedTile>) field(board, "targets");
        // This needs at least one place for the picked tile, or get(0) throws; the hand shrinks at
        // once, before the server has answered.
        tap(board, targets.get(0).area.centerX(), targets.get(0).area.centerY());
        assertEquals(tiles - 1, hand(board).size());
        // the server takes the play: its answer holds the hand without the tile
        assertTrue(waitFor(() -> states.stream().anyMatch(s -> s.hands[0].length == tiles - 1)));

        // the table's chat: an empty text is not sent, a typed one and an emoji show at the player's seat
        game.findViewById(R.id.game_msg).performClick();
        PopupWindow chat = org.robolectric.Shadows.shadowOf(game.getApplication()).getLatestPopupWindow();
        chat.getContentView().findViewById(R.id.bt_send).performClick();
        // The result is ignored: the always-false condition just runs the looper for as long as
        // SignIn.waitFor polls, so that an empty message would have had time to show.
        waitFor(() -> false);
        assertEquals("", ListHelperTest.text(game, R.id.user_msg));
        ((EditText) chat.getContentView().findViewById(R.id.et_game)).setText("good game");
        chat.getContentView().findViewById(R.id.bt_send).performClick();
        assertTrue(waitFor(() -> ListHelperTest.text(game, R.id.user_msg).equals("good game")));
        chat.dismiss();
        game.findViewById(R.id.short_msg).performClick();
        PopupWindow words = org.robolectric.Shadows.shadowOf(game.getApplication()).getLatestPopupWindow();
        androidx.recyclerview.widget.RecyclerView list = words.getContentView().findViewById(R.id.word_list);
        // Measuring and laying out the list makes the RecyclerView bind its view holders. The
        // position taken is the count of game_words; with N words at positions 0 to N-1, that is
        // the item just after them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(game.getResources().getStringArray(R.array.game_words).length)
                .itemView.performClick();
        assertTrue(waitFor(() -> ListHelperTest.text(game, R.id.user_msg).equals("[smile]")));

        // the rest is played by the player's timer, until the round's scores and the game's end
        for (int i = 0; i < 600 && content(game) instanceof DominoGameActivity.DominoGameFragment; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            if (i % 20 == 0 && content(game) instanceof DominoGameActivity.DominoGameFragment) {
                DominoGameActivity.DominoGameFragment.handleCountdown((DominoGameActivity.DominoGameFragment) content(game), 99);
            }
        }
        assertTrue(states.stream().anyMatch(s -> s.hasOpponentHands && s.lastScores != null));
        // each seat was dealt its own tiles: none lies twice among the board and both hands
        GameState end = states.stream().filter(s -> s.hasOpponentHands && s.lastScores != null).findFirst().get();
        // The two seats of this two-player table are read from hands[0] and hands[2], and the tile
        // of each move is its element 0; the HashSet is as large as the list only if no tile
        // repeats.
        List<Integer> tilesSeen = new ArrayList<>();
        for (int tile : end.hands[0]) tilesSeen.add(tile);
        for (int tile : end.hands[2]) tilesSeen.add(tile);
        for (int[] move : end.moves) tilesSeen.add(move[0]);
        assertEquals(tilesSeen.size(), new java.util.HashSet<>(tilesSeen).size());
        // After the end the lobby comes back, and its total must be exactly one more than before
        // the game.
        assertTrue(waitFor(() -> content(game) instanceof ListHelper
                && ListHelperTest.text(game, R.id.tv_total).replaceAll("\\D", "").equals(String.valueOf(played + 1))));
        // the game is in the history, with the opponent's name
        game.findViewById(R.id.bt_history).performClick();
        // The history dialog's list is laid out again on each poll, so that a view holder exists
        // for row 0 once the adapter has rows.
        assertTrue(waitFor(() -> {
            Fragment history = game.getSupportFragmentManager().findFragmentByTag("historydlg");
            if (history == null || history.getView() == null) return false;
            androidx.recyclerview.widget.RecyclerView rows = history.getView().findViewById(android.R.id.list);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            return rows.getAdapter().getItemCount() >= 1 && rows.findViewHolderForAdapterPosition(0) != null
                    && ListHelperTest.text(rows.findViewHolderForAdapterPosition(0).itemView, android.R.id.text1).equals("Amira");
        }));
    }

    @Test
    public void quittingATableGivesItUp() throws Exception {
        DominoGameActivity game = ListHelperTest.openLobby();
        int played = Integer.parseInt(ListHelperTest.text(game, R.id.tv_total).replaceAll("\\D", ""));
        game.findViewById(R.id.tv_mode_open).performClick();
        game.findViewById(R.id.bt_start).performClick();
        // A posted GameState shows the table is set up before back is pressed; pressing back
        // earlier could find no game to leave.
        assertTrue(waitFor(() -> content(game) instanceof DominoGameActivity.DominoGameFragment
                && GameRoomManager.getInstance(game).getResultLive().getValue() != null));
        // back asks first; yes leaves the table, which the game server counts as a game lost
        game.onBackPressed();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.ask_quit_game), ((android.widget.TextView) ask.findViewById(R.id.tv_msg)).getText().toString());
        ask.findViewById(R.id.bt_ok).performClick();
        // Quitting goes back to the lobby with the total raised by one, just as a game played to
        // its end does.
        assertTrue(waitFor(() -> content(game) instanceof ListHelper
                && ListHelperTest.text(game, R.id.tv_total).replaceAll("\\D", "").equals(String.valueOf(played + 1))));
    }

    @Test
    public void aVoiceClipGoesToAFourPlayerTable() throws Exception {
        // The permission is granted before the activity starts, so the hold-to-talk path finds
        // RECORD_AUDIO already granted.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        DominoGameActivity game = ListHelperTest.openLobby();
        game.findViewById(R.id.tv_mode_open).performClick();
        game.findViewById(R.id.tv_four_players).performClick();
        game.findViewById(R.id.bt_start).performClick();
        GameRoomManager room = GameRoomManager.getInstance(game);
        assertTrue(waitFor(() -> content(game) instanceof DominoGameActivity.DominoGameFragment
                && room.getResultLive().getValue() != null));
        // A count of 4 confirms that the four-player choice reached the table the server set up.
        assertEquals(4, ((GameState) room.getResultLive().getValue()).playerCount);
        // hold to talk for two seconds: the clip goes to the table and into its messages
        android.view.View hold = game.findViewById(R.id.tv_voice_holder);
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Twenty steps of 100 ms looper time, each with 50 ms of real sleep, make 2 s of simulated
        // time (about 1 s of real time); the up event then takes the later uptime, so the hold
        // lasts about 2000 ms.
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(waitFor(() -> {
            List<?> said = (List<?>) room.getPlayersLive().getValue();
            // The clip is found as a notice of gameType 3 in the players LiveData whose sender is
            // this player's own uid.
            return said != null && said.stream().anyMatch(n -> ((app.game.state.Notice) n).gameType == 3
                    && ((app.game.state.Notice) n).from.equals(room.myUid));
        }));
    }

    @Test
    public void aRoundOfTheDrawGameEndsWithItsScoresAndTheNextIsDealt() throws Exception {
        DominoGameActivity game = ListHelperTest.openLobby();
        game.findViewById(R.id.tv_two_players).performClick();
        game.findViewById(R.id.tv_mode_draw).performClick();
        game.findViewById(R.id.bt_start).performClick();
        GameRoomManager room = GameRoomManager.getInstance(game);
        assertTrue(waitFor(() -> content(game) instanceof DominoGameActivity.DominoGameFragment
                && room.getResultLive().getValue() != null));
        List<GameState> states = new ArrayList<>();
        room.getResultLive().observeForever(state -> states.add((GameState) state));
        // a minute of the host's time, however slowly a loaded machine goes through the moves
        long until = System.currentTimeMillis() + 60_000;
        // The loop is bounded by 60 s of wall-clock time and by the arrival of a round-2 state,
        // whichever comes first, so a slow machine gets the same real time; the countdown is
        // nudged every 20th step as in the first test.
        for (int i = 0; System.currentTimeMillis() < until && states.stream().noneMatch(s -> s.round == 2); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            if (i % 20 == 0 && content(game) instanceof DominoGameActivity.DominoGameFragment) {
                DominoGameActivity.DominoGameFragment.handleCountdown((DominoGameActivity.DominoGameFragment) content(game), 99);
            }
        }
        // the round's end showed every hand and the scores; the winner gained the pips left
        GameState end = states.stream().filter(s -> s.hasOpponentHands).findFirst().get();
        // Here "end" is the first state that shows the opponents' hands. max(a, b) equals a + b
        // only when the other score is 0, so for scores 0 and 23, max 23 = sum 23: just one side
        // scored, and the next line checks it scored more than 0.
        assertEquals(Math.max(end.scores[0], end.scores[1]), end.scores[0] + end.scores[1]);
        assertTrue(end.scores[0] + end.scores[1] > 0);
        assertNotNull(game.getSupportFragmentManager().findFragmentByTag("dominoRoundEndDlg"));
        // The round-2 state must carry over the player's score from the round's end; get() throws
        // if no state reached round 2 in time.
        assertEquals(end.scores[0], states.stream().filter(s -> s.round == 2).findFirst().get().scores[0]);
    }
}
