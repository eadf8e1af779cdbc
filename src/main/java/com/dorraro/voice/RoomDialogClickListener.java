package com.dorraro.voice;

public final class RoomDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter controller;
    public final app.chatroom.ChatRoomInfo item;

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int which) {
        // The button index is ignored, so every button this is attached to runs the room action.
        com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter.onRoomAction(controller, item);
    }
    public RoomDialogClickListener(com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter adapter, app.chatroom.ChatRoomInfo roomInfo) {
        this.controller = adapter;
        this.item = roomInfo;
    }
}
