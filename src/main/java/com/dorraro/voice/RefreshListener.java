/*
 * Handles a pull-to-refresh gesture and gates it by the time since the repository's last load. The
 * spinner stays on only when a reload really starts. Otherwise it is turned off at once.
 */
package com.dorraro.voice;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BaseChatRoomListActivity.RoomListFragment fragment;
    public final BaseChatRoomListActivity.RoomListRepository repository;
    public final SwipeRefreshLayout refreshLayout;

    public RefreshListener(BaseChatRoomListActivity.RoomListFragment fragment, BaseChatRoomListActivity.RoomListRepository repository, SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.repository = repository;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final void onRefresh() {
        // The threshold is 60000 ms. An elapsed time of 45000 stops the spinner with no reload. An
        // elapsed time of 61000 calls repository.refresh().
        boolean shouldRefresh = repository.getElapsedTime() > 60000L;
        BaseChatRoomListActivity.RoomListFragment fragment = this.fragment;
        BaseChatRoomListActivity.RoomListRepository repository = this.repository;
        SwipeRefreshLayout refreshLayout = this.refreshLayout;
        if (!shouldRefresh) {
            int defaultTab = BaseChatRoomListActivity.RoomListFragment.DEFAULT_TAB;
            fragment.getClass();
            refreshLayout.setRefreshing(false);
        } else if (!repository.refresh()) {
            fragment.getClass();
            refreshLayout.setRefreshing(false);
        } else if (fragment.getActivity() instanceof BaseChatRoomListActivity) {
            // When the reload starts and the host is a BaseChatRoomListActivity, the refresh
            // layout gets a fixed background color. The spinner is left on for the data observer
            // to clear.
            refreshLayout.setBackgroundColor(-905969664);
        }
    }
}
