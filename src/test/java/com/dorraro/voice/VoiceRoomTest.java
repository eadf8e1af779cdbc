package com.dorraro.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice room: entering, a seat, mic and speaker, room chat, leaving (the room socket and gr). */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {

    @Test
    public void aUserTakesASeatTalksInTheRoomChatAndLeaves() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        InRoom.Other other = new InRoom.Other("h_1001");
        // the room's row in the hot list
        RecyclerView list = RoomListTest.page(screen, 0);
        assertTrue(SignIn.waitFor(() -> RoomListTest.names(list).contains("Late night talk")));
        BaseChatRoomActivity room = InRoom.open(screen, "h_1001", () -> list.findViewHolderForAdapterPosition(
                RoomListTest.names(list).indexOf("Late night talk")).itemView.performClick());
        ChatRoomManager manager = room.getRoomManager();
        String me = ChatRoomUtils.currentUser;
        // the details and seats that gr gave: the owner on seat 0, another user on seat 1, seat 9 closed
        assertEquals("Late night talk", room.titleView.getText().toString());
        SignIn.waitFor(() -> manager.getMessages().getSlots()[9] != null);
        assertEquals("h_1001", manager.getMessages().getSlots()[0].getUserId());
        assertEquals("h_1002", manager.getMessages().getSlots()[1].getUserId());
        assertTrue(manager.getMessages().getSlots()[9].isClosed());
        assertTrue(other.hears("join", "h", me));

        // take the empty seat 2
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecyclerView seats = room.seatGrid;
        seats.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_seat).performClick();
        InRoom.tapMenu(room.getString(R.string.to_broadcast));
        assertTrue(other.hears("up", "h", me));
        assertTrue(SignIn.waitFor(() -> manager.getMessages().indexOfSlot(me) == 2));
        // on the seat the voice channel publishes: the mic button mutes and unmutes
        assertTrue(SignIn.waitFor(() -> manager.getMessages().hasFlag(me)));
        room.micButton.performClick();
        assertTrue(SignIn.waitFor(() -> manager.getMessages().getFlag(me)));
        room.micButton.performClick();
        assertTrue(SignIn.waitFor(() -> !manager.getMessages().getFlag(me)));
        room.findViewById(R.id.btn_speaker).performClick();
        assertEquals(R.drawable.ic_speaker_off, shadowOf(room.findViewById(R.id.btn_speaker).getBackground()).getCreatedFromResId());

        // two lines of room chat: shown in the room's message list and heard by the other user
        EditText input = room.findViewById(R.id.et_input);
        for (String line : new String[]{"Hello all", "Nice room"}) {
            input.setText(line);
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            assertTrue(other.hears("msg", "d", line));
            assertTrue(SignIn.waitFor(() -> InRoom.listed(room.messageList).contains(line)));
            assertEquals("", input.getText().toString());
        }
        // a line from the other user reaches this room's list
        other.send(new org.json.JSONObject().put("cmd", "msg").put("k", "h_1001").put("d", "Glad you came"));
        assertTrue(SignIn.waitFor(() -> InRoom.listed(room.messageList).contains("Glad you came")));

        // leave the seat, then the room
        seats.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_seat).performClick();
        InRoom.tapMenu(room.getString(R.string.to_audience));
        assertTrue(other.hears("down", "h", me));
        assertTrue(SignIn.waitFor(() -> manager.getMessages().indexOfSlot(me) == -1));
        room.findViewById(R.id.btn_exit).performClick();
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        InRoom.find(exit.getWindow().getDecorView(), room.getString(R.string.exit)).performClick();
        assertTrue(other.hears("leave", "h", me));
        assertTrue(room.isFinishing());
        assertNull(manager.getCurrentRoomId());
    }

    @Test
    public void aPricedSeatAsksItsPriceAndIsTakenOnlyWithEnoughPoints() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        InRoom.Other other = new InRoom.Other("h_1001");
        BaseChatRoomActivity room = InRoom.open(screen, "h_1001", "Late night talk", false);
        ChatRoomManager manager = room.getRoomManager();
        String me = ChatRoomUtils.currentUser;
        org.json.JSONObject account = server.State.accounts.get(com.velbetro.sayhi.ChatSession.host);
        long points = account.getLong("pts");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // seat 7 costs more than the new account holds: the room refuses it and the app offers points
        takePricedSeat(room, 7, 300);
        assertTrue(SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("phd") != null));
        assertEquals(-1, manager.getMessages().indexOfSlot(me));
        // seat 8 costs 100: taken, and its price leaves the account
        takePricedSeat(room, 8, 100);
        assertTrue(other.hears("up", "p", "8"));
        assertTrue(SignIn.waitFor(() -> manager.getMessages().indexOfSlot(me) == 8));
        assertEquals(points - 100, account.getLong("pts"));
    }

    /** Taps a seat and its menu's "take the seat", and agrees to the price that the app asks. */
    private static void takePricedSeat(BaseChatRoomActivity room, int seat, int price) throws Exception {
        room.seatGrid.findViewHolderForAdapterPosition(seat).itemView.findViewById(R.id.iv_seat).performClick();
        InRoom.tapMenu(room.getString(R.string.to_broadcast));
        String question = room.getString(R.string.ch_use_points_to_talk, String.valueOf(price));
        assertTrue(SignIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && InRoom.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), question) != null));
        InRoom.confirm();
    }

}
