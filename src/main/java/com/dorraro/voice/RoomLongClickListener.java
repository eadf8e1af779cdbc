/*
 * Hands a long press on a room row to the adapter's onItemLongClick, together with the view holder
 * of that row.
 */
package com.dorraro.voice;

public final class RoomLongClickListener implements android.view.View.OnLongClickListener {
    public final com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter controller;
    public final com.dorraro.voice.BaseChatRoomListActivity.RoomViewHolder item;

    @Override
    public final boolean onLongClick(android.view.View view) {
        com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter.onItemLongClick(controller, item);
        // Returning true consumes the long press, so the view does not also handle it as a plain
        // click.
        return true;
    }
    public RoomLongClickListener(com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter adapter, com.dorraro.voice.BaseChatRoomListActivity.RoomViewHolder holder) {
        this.controller = adapter;
        this.item = holder;
    }
}
