package app.voice.chatroom;

import com.google.android.material.tabs.TabLayout;

final class TabUnselectedListener implements TabLayout.OnTabSelectedListener {
    final RmChatRoomListActivity activity;
    final RmChatRoomListActivity.TabRangeHelper listener;

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Passes the layout's selected tab position as the target and the event tab's position as the third
        // argument.
        listener.syncPager(RmChatRoomListActivity.getViewPager(this.activity), RmChatRoomListActivity.getTabLayout(this.activity).getSelectedTabPosition(), tab.getPosition());
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    TabUnselectedListener(RmChatRoomListActivity activity, RmChatRoomListActivity.TabRangeHelper listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
