/*
 * Robolectric tests open the main screen on its profile page for a fresh account. They cover the
 * account display, renaming, avatar picking, cropping and upload, and the gift history tabs with
 * paging. The rename and avatar tests expect the server to refuse the change, so the page keeps
 * its old name and picture. gift writes records straight into the test server's gift list, so the
 * history tabs have data to load. page waits until a tab's list has loaded at least one item.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.crop.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile page (page 5 of the main screen): the account, rename, avatar change, gift history. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest {

    /** A new user's main screen, turned to the profile page. */
    public static RmChatRoomListActivity openProfile() throws Exception {
        // SignIn.asNewUser gives the room list screen for a new account.
        RmChatRoomListActivity screen = SignIn.asNewUser();
        ((ViewPager2) screen.findViewById(R.id.viewpager)).setCurrentItem(5, false);
        // Running the queued main-thread work lets the page at index 5 be created and bound before
        // the caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Stands in for the room socket's gifts: one given from one user to another. */
    public static void gift(String from, String to, String key, int count, int points, long ts) throws Exception {
        // The write holds the server.State class lock, so it does not interleave with other code
        // that takes that lock.
        synchronized (server.State.class) {
            // Each record holds sender "f", receiver "t", the sender's key "h_" + from as "k",
            // gift key "d", points, timestamp and count "n".
            server.State.gifts.add(new JSONObject().put("f", from).put("t", to).put("k", "h_" + from)
                    .put("d", key).put("pts", points).put("ts", ts).put("n", count));
        }
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheAccountAndARenameEndsAtTheSessionKey() throws Exception {
        RmChatRoomListActivity screen = openProfile();
        // A new account's default name is "user" followed by its host id.
        String name = "user" + ChatSession.host;
        assertEquals(name, text(screen, R.id.tv_name));
        assertEquals("200P", text(screen, R.id.tv_points));
        // not VIP: no badge beside the name; no avatar yet: the default picture
        assertNull(((TextView) screen.findViewById(R.id.tv_name)).getCompoundDrawablesRelative()[2]);
        // getCreatedFromResId shows the avatar was built from the default picture's resource.
        assertEquals(R.mipmap.avatar_unknown_default, shadowOf(((ImageView) screen.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());

        // an empty name only closes the dialog
        screen.findViewById(R.id.layout_my_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rename dialog opens filled with the current name.
        assertEquals(name, ((EditText) dialog.findViewById(R.id.et)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et)).setText("  ");
        // A blank name of two spaces counts as empty.
        dialog.findViewById(R.id.bt_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // No toast at all means nothing was sent and no error was shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        // a new name travels only inside the session-keyed "ed": the replacement can't read it
        screen.findViewById(R.id.layout_my_name).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText("Nadia");
        dialog.findViewById(R.id.bt_action).performClick();
        // The server's refusal reaches the user as the toast "ERROR:400", polled because it
        // arrives later.
        assertTrue(SignIn.waitFor(() -> "ERROR:400".equals(ShadowToast.getTextOfLatestToast())));
        // The name on the page does not change after the refusal.
        assertEquals(name, text(screen, R.id.tv_name));
    }

    @Test
    public void aPickedAvatarIsCroppedAndUploadedUpToTheSessionKey() throws Exception {
        RmChatRoomListActivity screen = openProfile();
        ShadowActivity shadow = shadowOf(screen);
        File picture = new File(screen.getCacheDir(), "picked.png");
        // A real 300x200 PNG is written, so the picker's result points at a file that can be
        // decoded.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);

        screen.findViewById(R.id.iv_avatar).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second menu entry, position 1, is the one expected to launch ACTION_GET_CONTENT.
        menu.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The file Uri is returned as if the user had chosen that picture.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // Each getNextStartedActivityForResult call removes one entry, so the poll keeps taking
        // entries until the crop screen's intent turns up.
        assertTrue(SignIn.waitFor(() -> (crop[0] = shadow.getNextStartedActivityForResult()) != null
                && CropImageActivity.class.getName().equals(crop[0].intent.getComponent().getClassName())));
        // The crop screen is built from the app's own intent, so its save produces the result the
        // app expects.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop[0].intent).setup().get();
        cropper.findViewById(R.id.crop_save).performClick();
        Intent cropped = shadowOf(cropper).getResultIntent();
        // The result is handed back against the crop request's intent, so it reaches that
        // request's handler.
        shadow.receiveResult(crop[0].intent, shadowOf(cropper).getResultCode(), cropped);

        // the thumbnail is made and both go up; whose avatar they are is inside the session-keyed
        // "ed", so the replacement refuses them and the profile keeps its picture
        File small = new File(cropped.getStringExtra("image-path") + "_s");
        // The thumbnail path is the cropped image's "image-path" extra with "_s" appended.
        assertTrue(SignIn.waitFor(small::exists));
        // A real-time pause and then a main-looper drain give the uploads and their posted
        // callbacks time to finish before the checks.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // A null URL is mapped to "", so both null and empty count as no avatar set.
        assertEquals("", ChatSession.imageUrl == null ? "" : ChatSession.imageUrl);
        assertTrue(small.exists());
        assertEquals(R.mipmap.avatar_unknown_default, shadowOf(((ImageView) screen.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theGiftHistoryListsTheGiftsSentAndReceived() throws Exception {
        RmChatRoomListActivity screen = openProfile();
        String me = ChatSession.host;
        long now = System.currentTimeMillis();
        // Two gifts come to the user (3 roses at now-3000, 1 heart at now-2000) and one goes from
        // them (a car at now-1000).
        gift("1001", me, "rose_10", 3, 30, now - 3000);
        gift("1002", me, "heart_50", 1, 50, now - 2000);
        gift(me, "1003", "car_500", 1, 500, now - 1000);

        screen.findViewById(R.id.bt_gifts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The history opens as a dialog fragment tagged "gifthistory".
        DialogFragment history = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("gifthistory");
        ViewPager2 tabs = history.getView().findViewById(R.id.view_pager);
        // Tab 0 lists gifts sent, so it holds only the car.
        assertEquals(1, page(tabs, 0).getAdapter().getItemCount());
        tabs.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView received = page(tabs, 1);
        // The received tab holds the two incoming gifts.
        assertEquals(2, received.getAdapter().getItemCount());
        // newest first; the count shows when more than one
        assertEquals("50", ((TextView) received.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("10", ((TextView) received.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // The roses' count of 3 is shown through the multiply string resource.
        assertEquals(screen.getString(R.string.multiply, 3), ((TextView) received.getChildAt(1).findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void theGiftHistoryPagesBackInTime() throws Exception {
        RmChatRoomListActivity screen = openProfile();
        long now = System.currentTimeMillis();
        // 25 received gifts are one second apart, at now-1000 down to now-25000.
        for (int i = 0; i < 25; i++) gift("1001", ChatSession.host, "rose_10", 1, 10, now - 1000L * (i + 1));

        screen.findViewById(R.id.bt_gifts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 tabs = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("gifthistory"))
                .getView().findViewById(R.id.view_pager);
        tabs.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView received = page(tabs, 1);
        // The first page stops at 20 of the 25.
        assertEquals(20, received.getAdapter().getItemCount());
        // scrolled to its end, the tab asks for the gifts older than its last one
        received.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // The small scroll after jumping to row 19 fires the list's scroll handling, which asks
        // for the next page; the remaining 25 - 20 = 5 older gifts then arrive.
        received.smoothScrollBy(0, 10);
        assertTrue(SignIn.waitFor(() -> received.getAdapter().getItemCount() == 25));
    }

    /** The list of one tab, once its first page has come. */
    private static RecyclerView page(ViewPager2 tabs, int position) throws Exception {
        // ViewPager2's first child is its internal RecyclerView, which has one item per tab.
        RecyclerView pages = (RecyclerView) tabs.getChildAt(0);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(SignIn.waitFor(() -> {
            // Each tab's item view is itself the tab's list.
            RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
            list[0] = holder == null ? null : (RecyclerView) holder.itemView;
            // A list counts only once it has an adapter with items, so a tab still waiting for its
            // first page is not returned.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        }));
        assertNotNull(list[0]);
        return list[0];
    }
}
