/*
 * Handles a freshly loaded room list: it stops the swipe spinner, may post a delayed action, and
 * then replaces the adapter's rows. It pairs with RefreshListener, which leaves the spinner
 * running when a reload actually starts.
 */
package com.dorraro.voice;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public final class RefreshCompleteObserver implements androidx.lifecycle.Observer {
    public final BaseChatRoomListActivity.RoomListFragment fragment;
    public final SwipeRefreshLayout refreshLayout;
    public final BaseChatRoomListActivity.RoomListAdapter adapter;

    public RefreshCompleteObserver(BaseChatRoomListActivity.RoomListFragment fragment, SwipeRefreshLayout refreshLayout, BaseChatRoomListActivity.RoomListAdapter adapter) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(Object value) {
        BaseChatRoomListActivity.RoomListFragment fragment = this.fragment;
        SwipeRefreshLayout refreshLayout = this.refreshLayout;
        BaseChatRoomListActivity.RoomListAdapter adapter = this.adapter;
        ArrayList list = (ArrayList) value;
        fragment.getClass();
        // The spinner is cleared only if it is showing, so a list pushed without a swipe leaves
        // the layout alone.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The item count is read before setRooms, so it reflects the adapter before this update.
        // In practice the delayed action fires only when the adapter was still empty.
        if ((fragment.getActivity() instanceof BaseChatRoomListActivity) && adapter.getItemCount() == 0) {
            // new Handler() binds to the calling thread's looper. The action runs 180 ms later on
            // that looper.
            new Handler().postDelayed(new ActionRunnable(refreshLayout, 4), 180L);
        }
        adapter.setRooms(list);
    }
}
