package app.chatroom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice room's seats: who sits where and which seat a new speaker gets (a flag marks a user on the mic). */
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
        // Seat 0's user is on the mic and seat 1 is closed; seat 2's user is no longer on the mic.
        assertEquals(2, room.findFreeSlot());

        room.setFlag("gone", false);
        assertEquals(3, room.findFreeSlot());

        room.clear();
        assertEquals(0, room.findFreeSlot());
        assertEquals(-1, room.indexOfSlot("host"));
    }
}
