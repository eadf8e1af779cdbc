/*
 * Routes one ResultCallback reply to one of three targets chosen by kind. Kind 0 parses a JSON
 * reply into a long array posted to a LiveData, kind 1 hands the reply to
 * ChatRoomProfileFragment.setRoomPassword, and any other kind hands it to
 * UserProfileDialog.onUserInfoLoaded. target must be the type its kind casts to, or onResult
 * throws ClassCastException.
 */
package app.chatroom.dialog;

import org.json.JSONObject;

import chatroom.RoomInfoRequest;
import callback.ResultCallback;

public final class ApiCallback implements ResultCallback {
    public final int kind;
    public final Object target;

    public ApiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(int reason, Object result) {
        switch (kind) {
            case 0: {
                androidx.lifecycle.MutableLiveData<long[]> liveData = (androidx.lifecycle.MutableLiveData<long[]>) target;
                // Case 0 ignores reason. A result that is not a JSONObject, or a missing "exp" or
                // "ts" key, throws and is only logged, so nothing is posted.
                try {
                    JSONObject res = (JSONObject) result;
                    long expLoved = res.getLong("exp");
                    int adEarn = res.optInt("ae");
                    long tzo = res.getLong("ts");
                    RoomInfoRequest.invalidate(null);
                    // Posted as {exp, ae, ts}, with ae widened from int to long and defaulting to
                    // 0. For example exp 120, no ae and ts 5 give {120, 0, 5}.
                    liveData.postValue(new long[]{expLoved, adEarn, tzo});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                ChatRoomProfileFragment frg = (ChatRoomProfileFragment) target;
                ChatRoomProfileFragment.setRoomPassword(frg, reason, result);
                break;
            }
            default: {
                UserProfileDialog dlg = (UserProfileDialog) target;
                UserProfileDialog.onUserInfoLoaded(dlg, reason, result);
            }
        }
    }
}
