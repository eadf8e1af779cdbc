package app.voice.chatroom;

import com.google.android.material.tabs.TabLayout;

/**
 * Forwards a tab event to syncPager with the tab's i() value. The third argument is -1, while
 * TabUnselectedListener passes a tab index there.
 */
final class TabSelectedListener implements TabLayout.c_2 {
    final RmChatRoomListActivity activity;
    final RmChatRoomListActivity.TabRangeHelper listener;

    @Override
    public final void a() {

    }

    @Override
    public final void b(TabLayout.Tab tab) {
        listener.syncPager(RmChatRoomListActivity.getViewPager(this.activity), tab.i(), -1);
    }

    @Override
    public final void c() {

    }

    TabSelectedListener(RmChatRoomListActivity activity, RmChatRoomListActivity.TabRangeHelper listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
