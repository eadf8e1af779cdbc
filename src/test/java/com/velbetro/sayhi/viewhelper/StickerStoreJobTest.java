/*
 * Exercises the sticker store two ways. The first test opens it from the chat's smiley panel and
 * takes two packs, checking StampViewModel's stamp list after each. It then reorders and removes
 * packs in SmileySettingsActivity, handing each result back to the store. The second test opens
 * the store from the profile, takes a pack, opens its grid in AnimListActivity and shares and
 * saves a sticker. option clicks a row of the latest androidx list dialog, and drag feeds a
 * RecyclerView a down, a run of 8-pixel moves and an up.
 */
package com.velbetro.sayhi.viewhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.OtherAccount;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatActivity;
import app.voice.chatroom.Screens;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.viewhelper.SmileyPanel.StampViewModel;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sticker store from the chat's panel: packs listed, two taken from the CDN, the list changed in the smiley settings. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreJobTest {

    @Test
    public void twoPacksAreTakenAndTheSmileySettingsChangeTheList() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity main = SignIn.asNewUser();
        OtherAccount.signIn().sendSticker(ChatSession.host, "duck_wave");
        RmChatActivity chat = Screens.openRecentChat(main);
        // The wait is not asserted; if no dialog shows, the dismiss dereferences null.
        SignIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(chat.findViewById(android.R.id.custom));
        RecyclerView tabs = chat.findViewById(R.id.smiley_list);
        Screens.layout(chat);
        // The panel's last tab opens the store for a result.
        Screens.tap(tabs.getChildAt(tabs.getChildCount() - 1));
        ExploreAnimListActivity store = Robolectric.buildActivity(ExploreAnimListActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView packs = store.findViewById(android.R.id.list);
        // Before anything is taken, the store shows one row per key in AnimCatalog.pluginKeys.
        assertTrue("the catalog's packs", SignIn.waitFor(() -> packs.getAdapter().getItemCount() == ExploreAnimListActivity.AnimCatalog.pluginKeys.length));

        Screens.tap(Screens.text(store, "Bob"));
        // The stamp list is static, read through getStampList; its exact contents are compared.
        assertTrue(SignIn.waitFor(() -> List.of("Bob").equals(StampViewModel.getStampList().getValue())));
        Screens.tap(Screens.text(store, "Duck"));
        // A taken pack goes to the front: Bob first, then Duck, gives duck, Bob. The list holds
        // lower-case duck while the row text is Duck.
        assertTrue(SignIn.waitFor(() -> List.of("duck", "Bob").equals(StampViewModel.getStampList().getValue())));
        // Taken packs leave the store, so two taken leave pluginKeys.length minus 2 rows.
        assertTrue(SignIn.waitFor(() -> packs.getAdapter().getItemCount() == ExploreAnimListActivity.AnimCatalog.pluginKeys.length - 2));

        // with two packs the store offers "Sort": the smiley settings list them in the panel's
        // order; "duck" is dragged by its handle below "Bob", and the store keeps the new order
        shadowOf(store).clickMenuItem(1);
        Intent sort = shadowOf(store).getNextStartedActivityForResult().intent;
        // The sort screen gets the current stamp list, in panel order, in the chrl.dt extra.
        assertEquals(List.of("duck", "Bob"), sort.getStringArrayListExtra("chrl.dt"));
        SmileySettingsActivity settings = Robolectric.buildActivity(SmileySettingsActivity.class, sort).setup().get();
        // smiley_sort is clicked before the drag; the second visit below skips it and uses the
        // rows' buttons instead.
        shadowOf(settings).clickMenuItem(R.id.smiley_sort);
        Screens.layout(settings);
        RecyclerView rows = settings.findViewById(R.id.smiley_list);
        // Drags by one and a half heights of row 1: a 100-pixel row gives 150 pixels, past the
        // middle of the next row.
        drag(rows, rows.getChildAt(0).findViewById(R.id.smiley_item_handle), rows.getChildAt(1).getHeight() * 3 / 2);
        // onBackPressed lets the settings screen set its result intent.
        settings.onBackPressed();
        // The intent is delivered with RESULT_OK regardless of the code the settings screen set.
        shadowOf(store).receiveResult(sort, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertTrue(SignIn.waitFor(() -> List.of("Bob", "duck").equals(StampViewModel.getStampList().getValue())));

        // out of sorting, "Bob" is taken off by its button
        shadowOf(store).clickMenuItem(1);
        // Each visit needs a fresh intent and a fresh SmileySettingsActivity; the previous one is
        // not reused.
        sort = shadowOf(store).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SmileySettingsActivity.class, sort).setup().get();
        Screens.layout(settings);
        // Row 0 is Bob after the reorder, and its button takes it off.
        Screens.tap(((RecyclerView) settings.findViewById(R.id.smiley_list)).getChildAt(0).findViewById(R.id.smiley_item_btn));
        settings.onBackPressed();
        shadowOf(store).receiveResult(sort, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertTrue(SignIn.waitFor(() -> List.of("duck").equals(StampViewModel.getStampList().getValue())));
    }

    @Test
    public void theProfilesStickersOpenAPacksGridWhoseStickerIsSharedAndSavedAsAGif() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity main = app.provider.MyProfileFragmentTest.openProfile();
        main.findViewById(R.id.bt_stickers).performClick();
        // From the profile the store is started as a plain activity, not for a result.
        ExploreAnimListActivity store = Robolectric.buildActivity(ExploreAnimListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView packs = store.findViewById(android.R.id.list);
        assertTrue(SignIn.waitFor(() -> packs.getAdapter().getItemCount() == ExploreAnimListActivity.AnimCatalog.pluginKeys.length));

        // a pack is taken from the CDN and its grid opens
        Screens.tap(Screens.text(store, "Duck"));
        // A one-element array lets the lambda keep the intent it polls, since lambdas capture only
        // effectively final locals; each poll removes one started intent from the queue.
        Intent[] next = new Intent[1];
        assertTrue(SignIn.waitFor(() -> (next[0] = shadowOf(store).getNextStartedActivity()) != null));
        // The grid is opened with the pack's plugin id in chrl.dt.
        assertEquals("com.sayhi.plugin.duck", next[0].getStringExtra("chrl.dt"));
        AnimListActivity pack = Robolectric.buildActivity(AnimListActivity.class, next[0]).setup().get();
        assertEquals("Duck", pack.getTitle().toString());
        RecyclerView grid = pack.findViewById(R.id.rv_anim);
        // The adapter may be set after setup, so both its presence and a nonzero count are polled.
        assertTrue(SignIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0));
        // Lays the grid out so getChildAt(0) returns an attached view to tap.
        Screens.layout(pack);

        // a sticker's options: share it as a GIF, then save it
        Screens.tap(grid.getChildAt(0));
        // Option 3 of the sticker's dialog is share; the started intent carries the share intent
        // in EXTRA_INTENT.
        option(3);
        assertTrue(SignIn.waitFor(() -> (next[0] = shadowOf(pack).getNextStartedActivity()) != null));
        Intent share = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        // Only the stream Uri's string ending is checked: it must end in .gif.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".gif"));
        // The sticker is tapped again so a fresh options dialog shows for option 2, save.
        Screens.tap(grid.getChildAt(0));
        option(2);
        String saved = pack.getString(R.string.saved);
        assertTrue(SignIn.waitFor(() -> saved.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    /** Taps an item of the latest list dialog. */
    static void option(int position) {
        // The latest dialog must be an androidx AlertDialog, or the cast throws.
        android.widget.ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row's view is built fresh from the adapter with no convert view, so the click
        // listener gets a real view instead of null.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        // Idles so whatever the click posts runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down on the view, moved down the list by this many pixels in small steps, and up. */
    static void drag(RecyclerView list, View from, int by) {
        // Finds the centre of the given view in the list's coordinates. For example, a 20-pixel
        // handle at window (40, 300) in a list at (0, 200) gives (50, 110).
        int[] at = new int[2];
        int[] origin = new int[2];
        from.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + from.getWidth() / 2f;
        float y = at[1] - origin[1] + from.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Every event shares this down time, so the list reads them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in 8-pixel steps, each followed by 16 ms of looper time; by 150 gives 18 moves
        // ending at 144. Any by under 8 makes no move at all.
        for (int moved = 8; moved <= by; moved += 8) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + moved, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The up lands at the full distance, even where the last move stopped short of it.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + by, 0));
        // 500 ms of looper time lets the drop and any item animation finish before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
