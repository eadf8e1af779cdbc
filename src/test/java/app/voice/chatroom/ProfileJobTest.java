package app.voice.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's profile, opened from the chat: add as friend, block and unblock, report. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void theProfileBlocksAndUnblocksTheUser() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        OtherAccount other = OtherAccount.signIn();
        other.sendSticker(ChatSession.host, "duck_wave");
        RmChatActivity chat = Screens.openRecentChat(main);
        SignIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();

        // the chat's top bar opens the profile
        Screens.tap(chat.findViewById(R.id.layout_top));
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<RmUserProfileActivity> shown = Robolectric.buildActivity(RmUserProfileActivity.class, open).setup();
        RmUserProfileActivity profile = shown.get();
        // its data come from "gp", whose user id travels inside the session-keyed "ed": refused,
        // so the profile shows no name
        Screens.layout(profile);
        assertEquals("", ((TextView) profile.findViewById(R.id.tv_title)).getText().toString());

        // add as friend: "ab" carries its data inside the session-keyed "ed"; the app broadcasts the failure
        shadowOf(profile).clickMenuItem(2);
        assertTrue(SignIn.waitFor(() -> shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "chrl.aem".equals(i.getAction()) && i.getIntExtra("chrl.dt", 0) == 400)));

        // block: the user joins the block list, the profile says so and its menu offers "Unblock"
        shadowOf(profile).clickMenuItem(3);
        assertTrue(SignIn.waitFor(() -> BuddyListManager.isFriend(profile, other.id)));
        assertTrue(SignIn.waitFor(() -> profile.getString(R.string.action_succeed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(profile.getString(R.string.user_name_blocked, ""), ((TextView) profile.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals(profile.getString(R.string.ctx_unblock), shadowOf(profile).getOptionsMenu().findItem(3).getTitle().toString());

        // unblock goes to the server ("block", data inside "ed"): refused, the user stays blocked
        shadowOf(profile).clickMenuItem(3);
        assertFalse(SignIn.waitFor(() -> !BuddyListManager.isFriend(profile, other.id)));

        // report: the report dialog
        shadowOf(profile).clickMenuItem(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // another user's profile opened over this one shows that user: not blocked, so "Block"
        shown.newIntent(new Intent(open).putExtra("chrl.dt", "1003"));
        Screens.layout(profile);
        assertEquals(profile.getString(R.string.ctx_block), shadowOf(profile).getOptionsMenu().findItem(3).getTitle().toString());
    }
}
