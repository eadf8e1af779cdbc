/*
 * Checks the received-gifts screen reached from the profile page. Two gifts to the host account
 * are recorded one second apart, the screen is built from the intent the profile's button starts,
 * and its rows are read for sender, unit price and count. The older gift's row is then tapped, the
 * first option of the dialog that follows is picked, and views added to the container are recorded
 * until one shows up. That first added view must be an ImageView holding a drawable.
 */
package com.velbetro.sayhi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import app.provider.MyProfileFragmentTest;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Received gifts, reached from the profile page: the gifts this account got, and one played. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedGiftsActivityTest {

    @Test
    public void theReceivedGiftsAreListedAndOneIsPlayed() throws Exception {
        RmChatRoomListActivity screen = MyProfileFragmentTest.openProfile();
        // Both times are relative to now, so heart_50 at now minus 1000 is the newer gift and
        // takes row 0, and rose_10 at now minus 2000 takes row 1.
        long now = System.currentTimeMillis();
        // Goes in with 3 and 30, and its row shows a price of 10 and x3, that is 30 over 3.
        MyProfileFragmentTest.gift("1001", ChatSession.host, "rose_10", 3, 30, now - 2000);
        MyProfileFragmentTest.gift("1002", ChatSession.host, "heart_50", 1, 50, now - 1000);

        screen.findViewById(R.id.bt_received_gifts).performClick();
        // The next started activity must name ReceivedGiftsActivity, and the same intent builds
        // it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReceivedGiftsActivity.class.getName(), next.getComponent().getClassName());
        ReceivedGiftsActivity gifts = Robolectric.buildActivity(ReceivedGiftsActivity.class, next).setup().get();
        RecyclerView list = gifts.findViewById(android.R.id.list);
        // Rows are read by child index below, which matches adapter position only while the list
        // sits at its top.
        assertTrue(SignIn.waitFor(() -> list.getChildCount() >= 2));
        // newest first: who sent it, the price of one, how many
        assertEquals(gifts.getString(R.string.gift_sent_by_aha, "Bilal"), text(list, 0, R.id.tv_gift_send_by));
        assertEquals("50", text(list, 0, R.id.tv_price));
        assertEquals(gifts.getString(R.string.gift_sent_by_aha, "Amira"), text(list, 1, R.id.tv_gift_send_by));
        assertEquals("10", text(list, 1, R.id.tv_price));
        assertEquals("x3", text(list, 1, R.id.tv_gift_count));

        // "Play the gift": its animation from the app's animation config, over the list
        FrameLayout container = gifts.findViewById(R.id.container);
        // Records every view added to the container; removals are ignored, so a view added and
        // then removed still counts.
        List<View> shown = new ArrayList<>();
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Row 1 is the older gift; its tap brings up a list dialog, and item 0 is clicked with a
        // null view.
        list.getChildAt(1).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);
        // the picture comes through Glide, which waits for a frame: let the clock run in frames
        for (int i = 0; i < 300 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The real sleep gives threads other than the main one time to post their work back.
            Thread.sleep(20);
        }
        // If nothing was added, get(0) throws an IndexOutOfBoundsException instead of the
        // assertion failing.
        assertTrue(shown.get(0) instanceof ImageView);
        assertNotNull(((ImageView) shown.get(0)).getDrawable());
    }

    /**
     * Reads a TextView's text from the row at this child index; getChildAt returns null for a row
     * not attached, which makes this throw.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
