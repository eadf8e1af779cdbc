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
        // Turning speaking off stores null for the seat rather than a false state. The seat is
        // then re-notified.
        ChatRoomManager.getMessages(outer.outer).updateSeat(seat, speaking ? new androidx.core.app.u_2(1, speaking) : null);
        ChatRoomManager.notifySeatChanged(outer.outer, seat);
    }
}
