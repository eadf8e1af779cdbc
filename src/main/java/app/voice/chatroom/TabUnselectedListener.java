package app.voice.chatroom;

import com.google.android.material.tabs.TabLayout;

final class TabUnselectedListener implements TabLayout.c_2 {
    final RmChatRoomListActivity activity;
    final RmChatRoomListActivity.TabRangeHelper listener;

    @Override
    public final void a() {
    }

    @Override
    public final void b(TabLayout.Tab tab) {
        // Passes the layout's m() value as the target and the event tab's i() value as the third
        // argument.
        listener.syncPager(RmChatRoomListActivity.getViewPager(this.activity), RmChatRoomListActivity.getTabLayout(this.activity).m(), tab.i());
    }

    @Override
    public final void c() {
    }

    TabUnselectedListener(RmChatRoomListActivity activity, RmChatRoomListActivity.TabRangeHelper listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
