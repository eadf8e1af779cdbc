package app.voice.chatroom;

import com.google.android.material.tabs.TabLayout;

/**
 * Forwards a tab event to syncPager with the tab's position. The third argument is -1, while
 * TabUnselectedListener passes a tab index there.
 */
final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    final RmChatRoomListActivity activity;
    final RmChatRoomListActivity.TabRangeHelper listener;

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        listener.syncPager(RmChatRoomListActivity.getViewPager(this.activity), tab.getPosition(), -1);
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    TabSelectedListener(RmChatRoomListActivity activity, RmChatRoomListActivity.TabRangeHelper listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
