/*
 * Binds one room and the dialog it appears in to a view click, so the adapter's unfollow
 * confirmation receives the room to act on together with its dialog.
 */
package com.dorraro.voice;

public final class RoomMenuClickListener implements android.view.View.OnClickListener {
    public final com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter controller;
    public final app.chatroom.ChatRoomInfo item;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onClick(android.view.View view) {
        // Any click passes both the room and the dialog it was shown from to onUnfollowConfirmed.
        com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter.onUnfollowConfirmed(controller, item, dialog);
    }
    public RoomMenuClickListener(com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter adapter, app.chatroom.ChatRoomInfo roomInfo, androidx.appcompat.app.AlertDialog alertDialog) {
        this.controller = adapter;
        this.item = roomInfo;
        this.dialog = alertDialog;
    }
}
