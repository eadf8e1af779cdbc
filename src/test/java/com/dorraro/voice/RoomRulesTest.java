/*
 * Checks the rules applied when a room is entered: a password prompt, a block set by the room's
 * owner, and a key with no room. The password test enters a wrong and then the right password
 * through enterPassword. That helper waits for a showing AlertDialog and finds its field with a
 * depth-first search of the decor view. The block test has another user, joined through
 * InRoom.Other, call the server's block command on the signed-in user before that user opens the
 * room. A missing room must close its screen and raise a toast.
 */
package com.dorraro.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Entering a room: its password, a block by its owner, a room that is gone. */
@RunWith(RobolectricTestRunner.class)
public class RoomRulesTest {

    @Test
    public void aWrongPasswordIsAskedForAgainAndTheRightOneLetsTheUserIn() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        BaseChatRoomActivity room = InRoom.open(screen, "h_1003", "#Quiz corner", true);
        enterPassword("4321");
        assertTrue(SignIn.waitFor(() -> room.getString(R.string.error_wrong_password).equals(ShadowToast.getTextOfLatestToast())));
        enterPassword("1234");
        // Being let in is judged by the manager's messages carrying the room's key h_1003.
        assertTrue(SignIn.waitFor(() -> room.getRoomManager().getMessages().isName("h_1003")));
        // the title comes from the room's details (gr), which follow the join
        assertTrue(SignIn.waitFor(() -> "Quiz corner".equals(room.titleView.getText().toString())));
    }

    @Test
    public void aUserBlockedByTheOwnerIsToldSoAndAGoneRoomClosesItsScreen() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        InRoom.Other owner = new InRoom.Other("h_1001");
        // The block applies to the room that belongs to the other user, found with roomOf.
        String key = InRoom.roomOf(owner.id);
        // The call must return 0; its query names the room as k, the signed-in user as t, and sets
        // d=1.
        assertEquals(0, owner.call("block", "k=" + key + "&t=" + ChatRoomUtils.currentUser + "&d=1"));
        InRoom.open(screen, key, "My room", false);
        // The block shows as a dialog whose view tree holds the hint_block text somewhere.
        assertTrue(SignIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && InRoom.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(screen.getString(R.string.hint_block))));

        BaseChatRoomActivity gone = InRoom.open(screen, "h_99999999", "Gone", false);
        assertTrue(SignIn.waitFor(gone::isFinishing));
        // A key with no room must both finish its screen and toast error_room_not_exist.
        assertEquals(screen.getString(R.string.error_room_not_exist), ShadowToast.getTextOfLatestToast());
    }

    private static EditText editText(android.view.View view) {
        // Depth-first in child order: returns the view itself if it is an EditText, otherwise the
        // first one among its descendants, or null if there is none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void enterPassword(String password) throws Exception {
        // Each prompt, including the one after a wrong password, arrives asynchronously, so the
        // helper waits until a dialog is showing before using it.
        SignIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // the password field hides what is typed
        assertTrue(editText(prompt.getWindow().getDecorView()).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        editText(prompt.getWindow().getDecorView()).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
