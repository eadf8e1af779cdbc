/*
 * When run, sets the seat's slot in the manager's message store to a new RoomSeat(1, true) if
 * speaking, or to null otherwise. It then notifies that this seat changed.
 */
package com.dorraro.voice;

public final class DelayedSpeakerUpdate implements Runnable {

    final public ChatRoomManager.SeatUpdater outer;
    final public boolean speaking;
    final public int seat;

    public DelayedSpeakerUpdate(ChatRoomManager.SeatUpdater seatUpdater, int seatIdx, boolean isOn) {
        seat = seatIdx;
        speaking = isOn;
        outer = seatUpdater;
    }

    @Override
    public final void run() {
        ChatRoomManager.getMessages(outer.outer).setSlot(seat, speaking ? new app.chatroom.RoomSeat(1, speaking) : null);
        ChatRoomManager.notifySeatUpdated(outer.outer, seat);
    }
}
