/*
 * Reports a connection attempt started by connectAndReport. Each status change clears the
 * connecting flag, gives the caller 0 when connected and -1 otherwise, and then passes the status
 * on to the manager's shared connection listener. Messages go straight to that shared listener.
 */
package com.dorraro.voice;

final class RoomConnectionCallback implements com.dorraro.voice.RoomManager.RoomConnection.ConnectionListener {
    final com.dorraro.voice.RoomManager manager;
    final callback.ResultCallback callback;

    @Override
    public final void onStatus(boolean connected) {
        com.dorraro.voice.RoomManager.resetConnecting(this.manager);
        this.callback.onResult(connected ? 0 : -1, null);
        com.dorraro.voice.RoomManager.getConnectionCallback(this.manager).onStatus(connected);
    }

    @Override
    public final void onMessage(org.json.JSONObject json) {
        com.dorraro.voice.RoomManager.getConnectionCallback(this.manager).onMessage(json);
    }
    RoomConnectionCallback(com.dorraro.voice.RoomManager roomManager, callback.ResultCallback resultCallback) {
        this.manager = roomManager;
        this.callback = resultCallback;
    }
}
