/*
 * Keeps the tab strip in step with a ViewPager2. Scroll progress goes to
 * TabRangeHelper.onPageScrolled for the given tabLayout. On each page selection, the callback
 * selects the activity's tab, updates the title text for that page, and records the page through
 * the helper. Scroll state changes are ignored.
 */
package app.voice.chatroom;

import android.content.Context;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

final class TabPageChangeListener extends ViewPager2.OnPageChangeCallback {
    final Context context;
    final TextView titleView;
    final RmChatRoomListActivity activity;
    final TabLayout tabLayout;
    final RmChatRoomListActivity.TabRangeHelper listener;

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RmChatRoomListActivity.TabRangeHelper.onPageScrolled(tabLayout, position, positionOffset);
    }

    @Override
    public final void onPageSelected(int page) {
        RmChatRoomListActivity.TabRangeHelper.selectTab(RmChatRoomListActivity.getTabLayout(this.activity), page);
        RmChatRoomListActivity.TabRangeHelper.updateTabTitle(context, tabLayout, titleView, page);
        // The page index is recorded only on selection, not while scrolling.
        listener.recordPosition(page);
    }

    TabPageChangeListener(RmChatRoomListActivity activity, TabLayout tabLayout, Context context, TextView titleView, RmChatRoomListActivity.TabRangeHelper listener) {
        this.activity = activity;
        this.tabLayout = tabLayout;
        this.context = context;
        this.titleView = titleView;
        this.listener = listener;
    }
}
