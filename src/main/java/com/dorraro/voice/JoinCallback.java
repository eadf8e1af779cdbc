/*
 * Carries a join reply into RoomManager.handleJoinResponse, which stores the room key and hands
 * the token to the router passed in, or a null result when the join fails.
 */
package com.dorraro.voice;

public final class JoinCallback implements com.dorraro.voice.RoomManager.RoomConnection.ResponseListener {
    public final com.dorraro.voice.RoomManager manager;
    public final callback.ResultCallback callback;

    @Override
    public final void onResponse(int code, org.json.JSONObject json) {
        com.dorraro.voice.RoomManager.handleJoinResponse(this.manager, this.callback, code, json);
    }
    public JoinCallback(com.dorraro.voice.RoomManager roomManager, app.chatroom.callback.ResultRouter router) {
        this.manager = roomManager;
        this.callback = router;
    }
}
