/*
 * Opens the room search dialog from the list screen's menu and checks an empty query, matching
 * queries and an unmatched one against the test server's rooms. search() types the query, taps the
 * action button and idles the main looper; results are read through the names() helper from the
 * room list test. MUSIC finding Music lovers shows that matching ignores case and works on part of
 * a name.
 */
package app.chatroom.dialog;

import static com.dorraro.voice.RoomListTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomAppActivity;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room search from the hot list's search button: rooms by name, none, and an empty query. */
@RunWith(RobolectricTestRunner.class)
public class RoomSearchDialogTest {

    @Test
    public void roomsAreFoundByNameAndOneOpensOnATap() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        View dialog = open(screen);
        RecyclerView list = dialog.findViewById(android.R.id.list);
        TextView hint = dialog.findViewById(android.R.id.hint);

        // An empty query leaves the hint blank and the list empty, unlike a query that matches
        // nothing.
        search(dialog, "");
        assertEquals("", hint.getText().toString());
        assertTrue(names(list).isEmpty());

        search(dialog, "night");
        // The result is polled because the list may fill only after the idle in search().
        assertTrue(SignIn.waitFor(() -> names(list).equals(List.of("Late night talk"))));
        search(dialog, "MUSIC");
        assertTrue(SignIn.waitFor(() -> names(list).equals(List.of("Music lovers"))));
        // Tapping the first result starts RmChatRoomAppActivity with rid h_1002, the key of Music
        // lovers.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(RmChatRoomAppActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("h_1002", room.getStringExtra("rid"));
    }

    @Test
    public void aNameThatMatchesNoRoomShowsNoResult() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        View dialog = open(screen);
        search(dialog, "zebra");
        TextView hint = dialog.findViewById(android.R.id.hint);
        // The no-result text appears in the hint view, not as a row of the list.
        assertTrue(SignIn.waitFor(() -> screen.getString(R.string.ch_search_no_result).equals(hint.getText().toString())));
        assertTrue(names(dialog.findViewById(android.R.id.list)).isEmpty());
    }

    private static View open(RmChatRoomListActivity screen) {
        // clickMenuItem selects by item id; id 1 opens the room_search dialog.
        shadowOf(screen).clickMenuItem(1);
        // Idling runs the pending fragment transaction so findFragmentByTag can see the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RoomSearchDialog) screen.getSupportFragmentManager().findFragmentByTag("room_search")).getView();
    }

    private static void search(View dialog, String query) {
        ((EditText) dialog.findViewById(R.id.et_input)).setText(query);
        dialog.findViewById(R.id.bt_action).performClick();
        // Idling runs the search tap's queued work before the caller reads the hint and the list.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
