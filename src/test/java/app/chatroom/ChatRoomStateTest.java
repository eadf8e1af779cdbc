package app.chatroom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice room's seats: who sits where and which seat a new speaker gets. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomStateTest {

    @Test
    public void aNewSpeakerGetsTheFirstOpenSeatThatNobodyPresentHolds() {
        ChatRoomState room = new ChatRoomState();
        room.setSlot(0, new RoomSeat("host"));
        room.setFlag("host", true);
        room.setSlot(1, new RoomSeat(0, true));
        room.setSlot(2, new RoomSeat("gone"));
        assertEquals(2, room.indexOfSlot("gone"));
        // Seat 0 is held by someone in the room and seat 1 is closed; "gone" is not in the room.
        assertEquals(2, room.findFreeSlot());

        room.setFlag("gone", false);
        assertEquals(3, room.findFreeSlot());

        room.clear();
        assertEquals(0, room.findFreeSlot());
        assertEquals(-1, room.indexOfSlot("host"));
    }
}
