/*
 * Pushes LiveData changes into a room list adapter. Kind 0 takes the emitted value as a whole
 * ArrayList and replaces the adapter's rooms. Any other kind takes a single ChatRoomDetail and
 * updates that one row.
 */
package com.dorraro.voice;

import java.util.ArrayList;

import app.chatroom.ChatRoomDetail;

// Multi-role adapter — dispatches by `kind`, not just different types.
public final class ListUpdateObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final BaseChatRoomListActivity.RoomListAdapter listener;

    public ListUpdateObserver(BaseChatRoomListActivity.RoomListAdapter adapter, int kind) {
        this.kind = kind;
        this.listener = adapter;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                BaseChatRoomListActivity.RoomListAdapter adapter = this.listener;
                ArrayList list = (ArrayList) value;
                // A value that is not an ArrayList throws ClassCastException here, before the
                // adapter is touched.
                adapter.setRooms(list);
                break;
            }
            default: {
                BaseChatRoomListActivity.RoomListAdapter adapter = this.listener;
                ChatRoomDetail detail = (ChatRoomDetail) value;
                try {
                    adapter.updateRoomItem(detail);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
