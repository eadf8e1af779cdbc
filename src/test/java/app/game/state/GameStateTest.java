package app.game.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dominoes table reads the game server's state with the local player at index 0. */
@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

    private static final String TABLE = "{\"u\":["
            + "{\"id\":1,\"score\":10,\"u\":{\"h\":\"a\"}},{\"id\":2,\"score\":20,\"u\":{\"h\":\"b\"}},"
            + "{\"id\":3,\"score\":30,\"u\":{\"h\":\"c\"}},{\"id\":4,\"score\":40,\"u\":{\"h\":\"d\"}}],"
            + "\"deck\":10,\"desk\":[],\"next\":1,\"my\":3,\"op\":{\"op\":\"reconnect\"},"
            + "\"hand\":[25,36],\"opp\":[1,2,3,4]}";

    @Test
    public void seatsTurnAroundTheLocalPlayer() throws Exception {
        GameState state = GameState.parse(1, new JSONObject(TABLE));
        assertEquals(4, state.playerCount);
        assertArrayEquals(new int[] {30, 40, 10, 20}, state.scores);
        assertArrayEquals(new String[] {"c", "d", "a", "b"}, state.names);
        // Seat 1 plays next: two places on from local seat 3.
        assertEquals(2, state.turn);
        assertEquals(10, state.deckSize);
        assertFalse(state.allFive);
        // A reconnect shows the table as it stands; the local hand is read as sent.
        assertEquals(5, state.mode);
        assertArrayEquals(new int[] {25, 36}, state.hands[0]);
        // Opponents' tile counts follow the same turn: right is seat 4, top seat 1, left seat 2.
        assertEquals(4, state.handCounts[1]);
        assertEquals(1, state.handCounts[2]);
        assertEquals(2, state.handCounts[3]);
    }

    @Test
    public void headsUpPutsTheOpponentAcrossTheTable() throws Exception {
        String twoPlayers = "{\"u\":[{\"id\":1,\"score\":5,\"u\":{\"h\":\"me\"}},{\"id\":2,\"score\":7,\"u\":{\"h\":\"you\"}}],"
                + "\"deck\":14,\"desk\":[],\"next\":2,\"my\":1,\"allfive\":1,\"desk2\":[],"
                + "\"op\":{\"op\":\"reconnect\"},\"hand\":[5,66],\"opp\":[2,6]}";
        GameState state = GameState.parse(1, new JSONObject(twoPlayers));
        assertEquals(2, state.turn);
        assertArrayEquals(new int[] {5, 7}, state.scores);
        assertEquals(true, state.allFive);
        assertEquals(6, state.handCounts[2]);
    }
}
