/*
 * Drives the room owner's profile dialog against the test server state and checks each edit three
 * ways: what a second member of the room hears, what the server saves on the room's JSON, and what
 * the owner's screen then shows. Each test signs up a fresh user, makes and opens its own room,
 * and adds an InRoom.Other member before editing. The private helpers open the profile dialog from
 * the title, open the text editor behind one of its fields, or fill in and answer the password
 * prompt. Steps within a test run in order, since each one reopens the dialog from the state the
 * step before it left.
 */
package app.chatroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.SignIn;

import com.dorraro.voice.BaseChatRoomActivity;
import animation.CommonUtils;
import com.velbetro.sayhi.ChatHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Room info in the owner's room: name, notice, cover picture, password (ua, ua GET + PUT, pwd). */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomProfileFragmentTest {

    @Test
    public void theOwnerRenamesWritesANoticeAndSetsACover() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        String key = InRoom.ownRoom();
        BaseChatRoomActivity room = InRoom.open(screen, key, "My room", false);
        InRoom.Other other = new InRoom.Other(key);
        // saved is the server's own JSONObject for this room, and the later waits poll it
        // directly, so they see the server's writes to this same object without fetching it again.
        JSONObject saved = server.State.rooms.get(key);

        // a new name: saved on the room, heard in the room, shown in the owner's title
        EditText field = edit(room, R.id.tv_name);
        field.setText("Jazz night");
        // The editor is looked up by its room_edit tag at each use because edit() opens a new one
        // every time; bt_action submits the typed text.
        room.getSupportFragmentManager().findFragmentByTag("room_edit").getView().findViewById(R.id.bt_action).performClick();
        // other.hears waits for an update frame whose f value is h_ followed by the host; the
        // cover upload at the end expects the same frame.
        assertTrue(other.hears("update", "f", "h_" + com.velbetro.sayhi.ChatSession.host));
        // The title is polled rather than read once, because it changes only after the server's
        // answer comes back.
        assertTrue(SignIn.waitFor(() -> ((android.widget.TextView) room.findViewById(R.id.tv_title)).getText().toString().equals("Jazz night")));
        assertEquals("Jazz night", saved.getString("n"));
        // an empty name: the editor then offers the default name
        edit(room, R.id.tv_name).setText("");
        room.getSupportFragmentManager().findFragmentByTag("room_edit").getView().findViewById(R.id.bt_action).performClick();
        // optString falls back to "?" while n is absent, so this wait passes only once n exists
        // and is empty.
        assertTrue(SignIn.waitFor(() -> saved.optString("n", "?").isEmpty()));
        // After an empty name has been saved, the reopened editor is not blank: it offers the
        // default-name string formatted with the current token.
        assertEquals(room.getString(R.string.ch_room_name_default, app.chatroom.callback.ChatRoomUtils.currentToken),
                edit(room, R.id.tv_name).getText().toString());
        // btn_close dismisses this editor before the profile is opened again for the notice.
        room.getSupportFragmentManager().findFragmentByTag("room_edit").getView().findViewById(R.id.btn_close).performClick();

        // the notice: saved, posted in the room's chat, and what the notice editor opens with
        app.chatroom.callback.ChatRoomUtils.setPassword(room, key, "secret");
        // The announcement text opens the same room_edit editor as the name, so the same bt_action
        // saves it.
        edit(room, R.id.tv_announcement).setText("Be kind");
        room.getSupportFragmentManager().findFragmentByTag("room_edit").getView().findViewById(R.id.bt_action).performClick();
        // The expected d is given as exact JSON text with the announce key.
        assertTrue(other.hears("update", "d", "{\"announce\":\"Be kind\"}"));
        // The notice is also posted as a row in the room's message list.
        assertTrue(SignIn.waitFor(() -> InRoom.listed(room.findViewById(R.id.rv_message_list)).contains("Be kind")));
        // Reopening the notice editor shows the saved notice as its starting text.
        assertEquals("Be kind", edit(room, R.id.tv_announcement).getText().toString());
        room.getSupportFragmentManager().findFragmentByTag("room_edit").getView().findViewById(R.id.btn_close).performClick();

        // a cover picture: picked, cropped, uploaded to the URL that ua gives, its key set on the room
        profile(room).getView().findViewById(R.id.iv_avatar).performClick();
        // A real 300x200 PNG in the cache directory gives the cropper a file it can decode.
        File picked = new File(room.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        // Answering the picker with RESULT_OK and the file's Uri is what makes the fragment start
        // the cropper next.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(room).getNextStartedActivityForResult().intent;
        // UCropActivity is built and set up from the crop intent so it runs in process; its result
        // code and intent are then handed back to the room as the crop's answer.
        Activity cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop).setup().get();
        shadowOf(room).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // A successful upload shows in two places: another f update reaching the member, and the
        // room's img on the server becoming a value that starts with c.
        assertTrue(other.hears("update", "f", "h_" + com.velbetro.sayhi.ChatSession.host) && SignIn.waitFor(() -> saved.optString("img").startsWith("c")));
        // String.valueOf turns a missing toast into the text "null", so the wait stays false until
        // the success toast is the latest one.
        assertTrue(SignIn.waitFor(() -> room.getString(R.string.action_succeed).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // The room manager's live room info must carry the same img value as its imageUrl.
        assertEquals(saved.getString("img"), room.getRoomManager().getRoomInfo().getValue().imageUrl);
    }

    @Test
    public void aPasswordIsAskedOfOthersUntilItIsClearedAndNeedsVip() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        String key = InRoom.ownRoom();
        BaseChatRoomActivity room = InRoom.open(screen, key, "My room", false);
        InRoom.Other other = new InRoom.Other(key);
        // without VIP the password stays closed
        ChatHelper.setVipExpire(room, 0);
        ChatRoomProfileFragment gate = profile(room);
        gate.getView().findViewById(R.id.bt_set_password).performClick();
        // With an expiry of 0 the tap only shows the VIP toast and opens no prompt.
        assertEquals(room.getString(R.string.vip_only), ShadowToast.getTextOfLatestToast());
        // Dismissed so that the next profile() call opens a fresh dialog.
        gate.dismiss();

        // a VIP owner sets "1234": a join without it or with a wrong one is refused (416), the right one let in
        ChatHelper.setVipExpire(room, System.currentTimeMillis() + 86400000L);
        // An expiry one day ahead (86400000 ms) lets the prompt open; BUTTON_POSITIVE saves the
        // typed text.
        password(room, "1234", DialogInterface.BUTTON_POSITIVE);
        // The update sent to members carries pwd as "1", not the typed password.
        assertTrue(other.hears("update", "d", "{\"pwd\":\"1\"}"));
        assertEquals(room.getString(R.string.password_set), ShadowToast.getTextOfLatestToast());
        for (String typed : new String[]{"", "4321", "1234"}) {
            // Joins send the MD5 hex of the typed password, or an empty string; they go out in
            // order: empty, wrong, right.
            other.send(new JSONObject().put("cmd", "join").put("k", key).put("n", "x").put("pwd", typed.isEmpty() ? "" : CommonUtils.md5Hex(typed)));
        }
        // Waiting for at least five frames lets all three join answers arrive before they are
        // filtered.
        assertTrue(SignIn.waitFor(() -> other.heard.size() >= 5));
        // Only frames with an r field count here; the first 0 comes before the three sends, then
        // 416 for the empty and the wrong password, and 0 for 1234.
        assertEquals("[0, 416, 416, 0]", other.heard.stream().filter(f -> f.has("r")).map(f -> f.optInt("r")).toList().toString());

        // cleared: a join without one comes in again
        password(room, "", DialogInterface.BUTTON_NEUTRAL);
        assertTrue(other.hears("update", "d", "{\"pwd\":\"\"}"));
        assertEquals(room.getString(R.string.password_disabled), ShadowToast.getTextOfLatestToast());
        // This join carries no pwd field at all.
        other.send(new JSONObject().put("cmd", "join").put("k", key).put("n", "x"));
        // Three r=0 answers in total: the two from before plus this join, which the cleared room
        // lets in.
        assertTrue(SignIn.waitFor(() -> other.heard.stream().filter(f -> f.optInt("r", -1) == 0).count() == 3));
        ChatHelper.setVipExpire(room, 0);
    }

    /**
     * Opens the profile dialog by tapping the title and returns it once its view exists. Neither
     * wait's result is asserted, so a timeout reaches the caller as a null dialog or a null view.
     */
    private static ChatRoomProfileFragment profile(BaseChatRoomActivity room) throws Exception {
        // the room's details (gr), not an earlier room's
        SignIn.waitFor(() -> room.getRoomManager().getRoomInfo().getValue() != null
                && room.getRoomManager().getRoomInfo().getValue().key.equals(room.getRoomManager().getCurrentRoomId()));
        room.findViewById(R.id.tv_title).performClick();
        // A one-slot array lets the lambda keep the fragment it found, because a local captured by
        // a lambda must be effectively final.
        ChatRoomProfileFragment[] dialog = new ChatRoomProfileFragment[1];
        SignIn.waitFor(() -> (dialog[0] = (ChatRoomProfileFragment) room.getSupportFragmentManager().findFragmentByTag("chMDlg")) != null
                && dialog[0].getView() != null);
        return dialog[0];
    }

    /** Taps a text of the room's profile and hands back the text field of the editor it opens. */
    private static EditText edit(BaseChatRoomActivity room, int text) throws Exception {
        profile(room).getView().findViewById(text).performClick();
        SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("room_edit") != null
                && room.getSupportFragmentManager().findFragmentByTag("room_edit").getView() != null);
        // et_title is the editor's text field, whichever profile text opened the editor.
        return room.getSupportFragmentManager().findFragmentByTag("room_edit").getView().findViewById(R.id.et_title);
    }

    /** Types a password in the profile's password prompt and taps a button; waits for its toast. */
    private static void password(BaseChatRoomActivity room, String text, int button) throws Exception {
        profile(room).getView().findViewById(R.id.bt_set_password).performClick();
        // The prompt is the latest dialog shown; findEdit walks its decor view to find the first
        // EditText instead of using an id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEdit(dialog.getWindow().getDecorView())).setText(text);
        // Counting toasts before the tap lets the wait spot a new toast even when its text matches
        // the previous one.
        int toasts = ShadowToast.shownToastCount();
        dialog.getButton(button).performClick();
        SignIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree has
     * none; a view that is not a ViewGroup fails the loop condition at once.
     */
    private static android.view.View findEdit(android.view.View view) {
        if (view instanceof EditText) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
