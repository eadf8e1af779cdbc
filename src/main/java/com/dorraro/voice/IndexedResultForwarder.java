/*
 * Adapts a ResultCallback to the reply listener that RoomConnection stores under each request id,
 * so the code and JSON of a server reply reach the caller. RoomManager creates it with kind 0 for
 * messages, 1 for seat points, 2 for forbids, 3 for gifts and 4 for seat edits.
 */
package com.dorraro.voice;

public final class IndexedResultForwarder implements com.dorraro.voice.RoomManager.RoomConnection.ResponseListener {
    /**
     * Records which request created this forwarder; it does not change how a reply is delivered.
     */
    public final int kind;
    /**
     * May be null, as forbidUser passes it; the reply is then dropped.
     */
    public final callback.ResultCallback callback;

    @Override
    public final void onResponse(int code, org.json.JSONObject json) {
        // Whatever the kind, the code and the full JSON reply go to the callback when it is set.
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
            case 2: {
                callback.ResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    resultCallback.onResult(code, json);
                }
                break;
            }
            case 3: {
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
    public IndexedResultForwarder(int kind, callback.ResultCallback resultCallback) {
        this.kind = kind;
        this.callback = resultCallback;
    }
}
