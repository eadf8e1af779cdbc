/*
 * One Robolectric test opens a profile link of a sister app through the service that
 * ChatRoomUtils.getService returns. With nothing able to open the link, it checks that a hint
 * dialog shows the expected message and that its cancel button closes it.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A profile link of a sister app that is not installed: the app says so in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdPurchaseHelperTest {

    @Test
    public void aLinkWithNoAppToOpenItShowsTheHint() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        // With activity checking on, startActivity throws for an intent that no activity resolves,
        // which makes the app behave as if the other app is not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((AdPurchaseHelper) ChatRoomUtils.getService()).openExternalLink(screen, "s_123");
        // Queued main-thread work runs here, so the hint dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals(screen.getString(R.string.user_from_other_app_hint), ((TextView) hint.findViewById(R.id.message)).getText().toString());
        hint.findViewById(R.id.bt_cancel).performClick();
        assertFalse(hint.isShowing());
        // Restores the default, so unresolved intents stop throwing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }
}
