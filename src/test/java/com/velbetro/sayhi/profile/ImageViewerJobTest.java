/*
 * Drives a chat picture through the image viewer. A new user is signed in and another account
 * sends a sticker, so a recent chat exists to open. The chat's result handler is then given a
 * picture row, and the viewer is built from the intent the chat started for a result. The viewer's
 * icon view is checked for a drawable and for a file on disk, then double-tapped to a scale of 3.
 * Save, share and delete are tapped last and in that order, because delete removes the file and
 * closes the viewer.
 */
package com.velbetro.sayhi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;

import common.customview.ImageViewTouchBase;

import app.voice.chatroom.OtherAccount;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatActivity;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.Screens;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The image viewer on a chat picture: fetched from the CDN, zoomed, saved, shared, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerJobTest {

    @Test
    public void aChatPictureIsZoomedSavedSharedAndDeleted() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        OtherAccount.signIn().sendSticker(ChatSession.host, "duck_wave");
        RmChatActivity chat = Screens.openRecentChat(main);
        // The wait's result is not asserted, so if no dialog ever shows, the dismiss below
        // dereferences null and the test fails there.
        SignIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();

        // a picture row of the chat, tapped (the chat's command 9 with the picture's name and time)
        chat.onResult(9, new String[]{"pic-2001", "1700000000000"});
        // The viewer is started for a result; the picture's location travels in the intent's data.
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImageViewActivity2 viewer = Robolectric.buildActivity(ImageViewActivity2.class, open).setup().get();
        ImageView picture = viewer.findViewById(android.R.id.icon);
        assertTrue("fetched from the CDN and shown", SignIn.waitFor(() -> picture.getDrawable() != null));
        // The data Uri's string is used directly as a path, so the check holds only when the chat
        // passes a plain path and not a scheme-prefixed Uri.
        File file = new File(open.getData().toString());
        assertTrue(file.exists());

        // a double tap zooms in
        ImageViewTouchBase zoomed = (ImageViewTouchBase) picture;
        // Lays out the viewer so the picture view has a size before touches are dispatched.
        Screens.layout(viewer);
        // Two down-up pairs 120 ms apart at the same point (500, 800), each held 40 ms, make the
        // double tap; times start at uptimeMillis so the events read as current.
        long t = android.os.SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 120}) {
            viewer.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 500, 800, 0));
            viewer.dispatchTouchEvent(MotionEvent.obtain(at, at + 40, MotionEvent.ACTION_UP, 500, 800, 0));
        }
        // The double tap is expected to land on exactly 3, within 0.01.
        assertEquals(3f, zoomed.getScale(), 0.01f);

        // saved to the pictures, shared
        shadowOf(viewer.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.tap(viewer.findViewById(R.id.bt_save));
        assertTrue(SignIn.waitFor(() -> viewer.getString(R.string.pic_saved).equals(ShadowToast.getTextOfLatestToast())));
        Screens.tap(viewer.findViewById(R.id.bt_share));
        // Each poll takes the next started activity off Robolectric's queue, so earlier
        // non-chooser starts are consumed and skipped rather than read again.
        assertTrue("the share chooser", SignIn.waitFor(() -> {
            Intent started = shadowOf(viewer).getNextStartedActivity();
            return started != null && Intent.ACTION_CHOOSER.equals(started.getAction());
        }));

        // deleted: the file goes and the viewer closes
        Screens.tap(viewer.findViewById(R.id.bt_delete));
        // Checked at once after the tap, without waiting, so the file removal and the finish must
        // both happen during the click itself.
        assertFalse(file.exists());
        assertTrue(viewer.isFinishing());
    }
}
