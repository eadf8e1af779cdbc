/*
 * Wraps a caller's ResultCallback as the reply listener for seat and kick requests. RoomManager
 * passes kind 0 for leaving a seat, 1 for taking one and 2 for kicks.
 */
package com.dorraro.voice;

public final class ResultForwarder implements com.dorraro.voice.RoomManager.RoomConnection.ResponseListener {
    public final int kind;
    public final callback.ResultCallback callback;

    @Override
    public final void onResponse(int code, org.json.JSONObject json) {
        // Every kind passes the code and reply on unchanged, and a null callback drops the reply.
        switch (kind) {
            case 0: {
                callback.ResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    resultCallback.onResult(code, json);
                }
                break;
            }
            case 1: {
                callback.ResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    resultCallback.onResult(code, json);
                }
                break;
            }
            default: {
                callback.ResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    resultCallback.onResult(code, json);
                }
                break;
            }
        }
    }
    public ResultForwarder(int kind, callback.ResultCallback resultCallback) {
        this.kind = kind;
        this.callback = resultCallback;
    }
}
