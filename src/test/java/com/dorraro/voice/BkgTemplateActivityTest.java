/*
 * Drives the room-theme flow end to end: a new user opens their own room, goes from the room title
 * through the profile dialog's theme button into the template list, and then into
 * BkgPreviewActivity for one template. Robolectric records activities started for a result but
 * does not launch them, so each step takes the started intent from the shadow and builds the next
 * activity by hand. Results are fed back with receiveResult. The preview helper stores the
 * preview's intent in the static field asked, which the test body hands back after each call. VIP
 * is switched with ChatHelper.setVipExpire before each preview.
 */
package com.dorraro.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room's background and entry effect: previewed, set by a VIP owner, refused without VIP (ua bg, ef). */
@RunWith(RobolectricTestRunner.class)
public class BkgTemplateActivityTest {

    @Test
    public void aVipOwnerSetsAPreviewedBackgroundAndOthersSeeIt() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        String key = InRoom.ownRoom();
        BaseChatRoomActivity room = InRoom.open(screen, key, "My room", false);
        // A second participant on the same room key, whose hears calls check what reaches the
        // others in the room.
        InRoom.Other other = new InRoom.Other(key);

        // the profile's theme button, then the static theme: the template list
        SignIn.waitFor(() -> room.getRoomManager().getRoomInfo().getValue() != null
                && room.getRoomManager().getRoomInfo().getValue().key.equals(key));
        room.findViewById(R.id.tv_title).performClick();
        // The profile dialog appears asynchronously, so the test waits for its fragment tag before
        // reaching into its view.
        SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("chMDlg") != null);
        room.getSupportFragmentManager().findFragmentByTag("chMDlg").getView().findViewById(R.id.bt_set_theme).performClick();
        // On this choice dialog bt_action leads to the static templates; the second pass below
        // uses bt_cancel on the same dialog to reach the effect preview.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action).performClick();
        // The started intent is read from the shadow and the activity is built with setup(),
        // because Robolectric does not launch it.
        Intent open = shadowOf(room).getNextStartedActivityForResult().intent;
        BkgTemplateActivity templates = Robolectric.buildActivity(BkgTemplateActivity.class, open).setup().get();
        RecyclerView list = templates.findViewById(R.id.list);
        // More than two rows, so the positions 1 and 2 tapped below both exist.
        assertTrue(list.getAdapter().getItemCount() > 2);

        // without VIP the preview's button only shows the VIP offer
        ChatHelper.setVipExpire(room, 0);
        Activity preview = preview(templates, list, 1);
        assertEquals(room.getString(R.string.vip_only), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        // A refusal leaves the server's room without a bg field.
        assertFalse(server.State.rooms.get(key).has("bg"));

        // a VIP owner sets the second template: saved on the room and heard by the others in it
        ChatHelper.setVipExpire(room, System.currentTimeMillis() + 86400000L);
        // The expiry set just above is now plus 86400000 ms, one day ahead, so VIP is active for
        // this preview.
        preview = preview(templates, list, 2);
        // The chosen value is read from the result extra, so the later checks don't depend on what
        // position 2 holds.
        String chosen = shadowOf(preview).getResultIntent().getStringExtra("chrl.dt");
        // asked is the intent that preview() launched; passing it with the preview's code and data
        // hands the result to the template list.
        shadowOf(templates).receiveResult(asked, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(other.hears("update", "d", "{\"bg\":\"" + chosen + "\"}"));
        assertEquals(chosen, server.State.rooms.get(key).getString("bg"));
        assertTrue(SignIn.waitFor(templates::isFinishing));

        // the dynamic theme: the entry effect picked in its preview is set on the room
        room.findViewById(R.id.tv_title).performClick();
        SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("chMDlg") != null);
        room.getSupportFragmentManager().findFragmentByTag("chMDlg").getView().findViewById(R.id.bt_set_theme).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        Intent effects = shadowOf(room).getNextStartedActivityForResult().intent;
        RoomEffectPreviewActivity effect = Robolectric.buildActivity(RoomEffectPreviewActivity.class, effects).setup().get();
        InRoom.tap(effect.findViewById(android.R.id.list), 1);
        effect.findViewById(R.id.bt_action).performClick();
        assertTrue(SignIn.waitFor(() -> server.State.rooms.get(key).has("ef")));
        // Row 1 was tapped, and the assertion ties that row to the first entry of
        // getEffectNames().
        assertEquals(RoomEffectPreviewActivity.getEffectNames()[0], server.State.rooms.get(key).getString("ef"));
        ChatHelper.setVipExpire(room, 0);
    }

    /**
     * Written by preview() and read in the test body at receiveResult, so each preview call must
     * precede the result it delivers.
     */
    private static Intent asked;

    /** Taps a template and the preview's button; hands back the preview. */
    private static Activity preview(BkgTemplateActivity templates, RecyclerView list, int position) {
        InRoom.tap(list, position);
        // Each call takes the next started-for-result intent, so it must follow exactly one
        // template tap.
        asked = shadowOf(templates).getNextStartedActivityForResult().intent;
        Activity preview = Robolectric.buildActivity(BkgPreviewActivity.class, asked).setup().get();
        preview.findViewById(R.id.bt_action).performClick();
        return preview;
    }
}
