/*
 * Exercises the main screen's two room pages against the rooms in the server's data file: page 0
 * is the hot list and page 1 the followed list. page switches the ViewPager2 without animation and
 * idles the main looper, so the page's fragment exists before its list is read. names forces a
 * measure and layout on a 1080 by 5000 box so rows get view holders; binding the last row also
 * requests the next page. Loads arrive asynchronously, so tests poll with SignIn.waitFor.
 * Long-press menus go through tapFirstItem, and pull fires the swipe-refresh listener directly.
 */
package com.dorraro.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.InRoom;
import app.voice.chatroom.SignIn;

import chatroom.FollowRequest;
import chatroom.MemberListRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room lists of the main screen: the hot list (page 0) and the followed list (page 1). */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    @Test
    public void theHotListShowsTheRoomsPageByPageAndAPullReloadsIt() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        RecyclerView list = page(screen, 0);
        // two rooms a page: the third room of the data file comes with the second page
        assertTrue(SignIn.waitFor(() -> names(list).contains("Quiz corner")));
        assertTrue(names(list).containsAll(List.of("Late night talk", "Music lovers")));
        // each row shows who is in the room now, most first; the room with a password shows its lock
        List<Integer> online = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            online.add(Integer.parseInt(((TextView) row.findViewById(R.id.tv_number)).getText().toString()));
            TextView name = row.findViewById(R.id.tv_name);
            // The lock is the start compound drawable of the name, and only Quiz corner has one.
            assertEquals(name.getText().toString().equals("Quiz corner"), name.getCompoundDrawablesRelative()[0] != null);
        }
        List<Integer> mostFirst = new ArrayList<>(online);
        mostFirst.sort(java.util.Collections.reverseOrder());
        // Sorting a copy in reverse and comparing it with the shown order proves the counts never
        // rise down the list: 3, 2, 1 passes, 2, 3, 1 fails.
        assertEquals(mostFirst, online);
        // the two users that the data file seats in it
        assertTrue(online.get(names(list).indexOf("Late night talk")) >= 2);

        // a pull after a minute clears the list and loads it again from the first page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The two minutes of looper time idled above put this pull past the minute, so it clears
        // the list and reloads it.
        pull(list);
        // Checked right away with no wait, so the list must be emptied inside onRefresh, before
        // the reload arrives.
        assertTrue(names(list).isEmpty());
        assertTrue(SignIn.waitFor(() -> names(list).containsAll(List.of("Late night talk", "Music lovers", "Quiz corner"))));
    }

    @Test
    public void aRoomJustEnteredShowsItsUsersInTheHotListNotItsLevel() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        RecyclerView list = page(screen, 0);
        assertTrue(SignIn.waitFor(() -> names(list).contains("Late night talk")));
        // the room's details come with its users now ("ul") and its level ("exp", 12 in the data file)
        BaseChatRoomActivity room = InRoom.open(screen, "h_1001", "Late night talk", false);
        // Read before finish(), while the manager still holds this room's details.
        long users = ChatRoomManager.getInstance(screen, false).getRoomInfo().getValue().userLimit;
        room.finish();
        // Polls until the room's hot-list row shows the same number as the user field of the
        // details.
        assertTrue(SignIn.waitFor(() -> {
            View row = list.findViewHolderForAdapterPosition(names(list).indexOf("Late night talk")).itemView;
            return String.valueOf(users).contentEquals(((TextView) row.findViewById(R.id.tv_number)).getText());
        }));
    }

    @Test
    public void aFollowedRoomShowsOnPageOneAndUnfollowingTakesItOff() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        // the room screen's follow button
        BaseChatRoomActivity room = InRoom.open(screen, "h_1002", "Music lovers", false);
        room.findViewById(R.id.bt_follow).performClick();
        String followedLabel = room.getString(R.string.followed);
        // The button switching to the followed label marks the follow as done.
        assertTrue(SignIn.waitFor(() -> followedLabel.contentEquals(((TextView) room.findViewById(R.id.bt_follow)).getText())));
        room.finish();
        // Page 1 is read only after the room closes, and the followed room must be its only entry.
        RecyclerView list = page(screen, 1);
        assertTrue(SignIn.waitFor(() -> names(list).equals(List.of("Music lovers"))));

        // A long press opens the row's action menu; its first item leads to a dialog whose
        // bt_action unfollows.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tapFirstItem();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action).performClick();
        assertTrue(SignIn.waitFor(() -> names(list).isEmpty()));
        // The empty-state text sits in text1 two parents up from the list: above the list is the
        // SwipeRefreshLayout (see pull), and above that its container.
        assertEquals(screen.getString(R.string.error_no_data_cry), ((TextView) ((View) list.getParent().getParent()).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aRoomIsReportedFromTheHotList() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        RecyclerView list = page(screen, 0);
        assertTrue(SignIn.waitFor(() -> names(list).size() >= 2));
        // Position 1 is safe only because the wait above ensured at least two rows.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        tapFirstItem();
        String done = screen.getString(R.string.action_succeed);
        assertTrue(SignIn.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void followingARoomThatIsGoneFailsAndLeavesTheFollowedListAsItWas() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        // A one-element array lets the lambda record the callback's code; -1 means no answer yet.
        int[] followed = {-1};
        FollowRequest.follow(screen, "h_999999", true, (code, data) -> followed[0] = code);
        // The test takes a positive code as the refused follow of h_999999.
        assertTrue(SignIn.waitFor(() -> followed[0] > 0));
        MemberListRequest.MemberCache.getInstance(screen).refresh();
        RecyclerView list = page(screen, 1);
        // Waiting for the member cache's list to be non-null makes the empty page mean "nothing
        // followed" rather than "not loaded yet".
        assertTrue(SignIn.waitFor(() -> MemberListRequest.MemberCache.getInstance(screen).getList().getValue() != null));
        assertTrue(names(list).isEmpty());
    }

    static RecyclerView page(RmChatRoomListActivity screen, int position) {
        ViewPager2 pages = screen.findViewById(R.id.viewpager);
        // No smooth scroll, and idling right after, so findFragmentAt finds the page already
        // created with its view.
        pages.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        RmChatRoomListActivity.ChatRoomPagerAdapter adapter = (RmChatRoomListActivity.ChatRoomPagerAdapter) pages.getAdapter();
        return adapter.findFragmentAt(position).getView().findViewById(android.R.id.list);
    }

    /** The room names that the list shows, laid out as on a tall screen (binding the last row pages on). */
    public static List<String> names(RecyclerView list) {
        // The EXACTLY specs give RecyclerView a fixed 1080 by 5000 pixel box. A row outside it has
        // no holder and is skipped, so the result can be shorter than getItemCount.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) names.add(((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static void tapFirstItem() {
        // Idling first makes sure the long-press menu is showing before it is read as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        actions.getListView().performItemClick(null, 0, 0);
        // Idling again lets whatever the first item opens show before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pull(RecyclerView list) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // The private mListener field is read by reflection and its onRefresh called directly, as
        // a finished pull gesture would. The cast above relies on the list's parent being a
        // SwipeRefreshLayout.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }
}
