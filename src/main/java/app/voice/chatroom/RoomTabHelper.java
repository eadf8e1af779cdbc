package app.voice.chatroom;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.velbetro.sayhi.ChatHelper;

import app.provider.RunnableDispatcher;

import chat.messages.ResultDispatcher;

/**
 * Works on the launcher's pages for the chat lists: the back key leaves the recent chats'
 * selection mode, and the unread count is shown on the chats tab.
 */
public final class RoomTabHelper {
    private final RmChatRoomListActivity activity;
    private final TabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final RmChatRoomListActivity.ChatRoomPagerAdapter pagerAdapter;

    public RoomTabHelper(RmChatRoomListActivity activity, TabLayout tabLayout, ViewPager2 viewPager,
                         RmChatRoomListActivity.ChatRoomPagerAdapter pagerAdapter) {
        this.activity = activity;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.pagerAdapter = pagerAdapter;
    }

    /**
     * True when the back key was used up: the page shown is the recent chats in selection mode
     * (mode 1), which is turned back to mode 0.
     */
    public boolean handleBackPressed() {
        final Fragment page = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
        if (page instanceof RecentChatsFragment) {
            final ResultDispatcher adapter = ((RecentChatsFragment) page).getAdapter();
            if (adapter != null && adapter.getMode() == 1) {
                adapter.setMode(0, 0);
                activity.invalidateOptionsMenu();
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the unread messages (on the calling thread, which must not be the UI thread) and
     * shows the count on the chats tab.
     */
    public static void refreshUnread(RoomTabHelper helper) {
        final int count = ChatHelper.countUnsent(helper.activity.getContentResolver());
        helper.activity.runOnUiThread(new RunnableDispatcher(helper, count, 2));
    }

    /** Shows count on the chats tab's badge, once the bottom tabs exist. */
    public static void applyTabIcon(RoomTabHelper helper, int count) {
        if (helper.tabLayout.getTabCount() > 0) {
            RmChatRoomListActivity.updateBadge(helper.activity, count);
        }
    }
}
