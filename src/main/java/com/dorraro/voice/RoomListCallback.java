package com.dorraro.voice;

public final class RoomListCallback implements callback.ResultCallback {
    public final int kind;
    public final com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter controller;

    @Override
    public final void onResult(int code, java.lang.Object result) {
        // Kind 0 reports a room report result; any other kind reports a follow change. Only the
        // code reaches the adapter, and the result object is dropped.
        switch (kind) {
            case 0:
                com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter.refreshOnMainThread(controller, code);
                break;
            default:
                com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter.onFollowStateChanged(controller, code);
                break;
        }
    }
    public RoomListCallback(com.dorraro.voice.BaseChatRoomListActivity.RoomListAdapter adapter, int kind) {
        this.kind = kind;
        this.controller = adapter;
    }
}
