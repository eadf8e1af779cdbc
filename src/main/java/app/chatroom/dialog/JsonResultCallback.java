/*
 * Posts a successful reply into a LiveData, shaped by kind. Kind 0 turns a JSONObject into {k,
 * can} ints, and any other kind passes an ArrayList through unchanged. A non-zero reason or a
 * result of another type posts nothing, so observers keep their previous value.
 */
package app.chatroom.dialog;

import java.util.ArrayList;

import org.json.JSONObject;

import callback.ResultCallback;

public final class JsonResultCallback implements ResultCallback {

    public final int kind;
    public final androidx.lifecycle.MutableLiveData target;

    public JsonResultCallback(int kind, androidx.lifecycle.MutableLiveData target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(int reason, Object result) {
        switch (kind) {
            case 0: {
                androidx.lifecycle.MutableLiveData live = target;
                if (reason == 0 && (result instanceof JSONObject)) {
                    JSONObject obj = (JSONObject) result;
                    // Keys missing from the reply read as 0 through optInt. For example {"k":2}
                    // posts {2, 0}.
                    live.postValue(new int[]{
                            obj.optInt("k"),
                            obj.optInt("can"),
                    });
                }
                break;
            }
            default: {
                androidx.lifecycle.MutableLiveData live = target;
                if (reason == 0 && (result instanceof ArrayList)) {
                    live.postValue((ArrayList) result);
                }
            }
        }
    }
}
