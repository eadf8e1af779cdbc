/*
 * Asks the server for the user's time value, stores its "ut" field on BetPrefs.user, and reports
 * the code and response to a callback. requestUserTime first checks the network and then the
 * login, answering 19235 or 103 at once; otherwise it queues a DeferredCallTask on
 * Config.executor.
 */
package app.domino.lobby;

import android.content.Context;

import animation.AppUtils;

import app.chatroom.callback.DeferredCallTask;
import app.net.ApiRequest;

import callback.ResultCallback;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;

public final class UserTimeRequest extends ApiRequest {
    private UserTimeRequest(boolean noFirst) {
        super(false, true);
        this.params.putString("s", ProfileRequest.sessionKey);
        // noFirst true sends "d" = 0 and false sends "d" = 1.
        this.params.putInt(noFirst ? 0 : 1, "d");
    }

    @Override
    protected final String getUrl() {
        return "https://game.example/api/ub";
    }

    public static void fetchUserTime(
            boolean noFirst,
            ResultCallback callback) {
        boolean delivered = false;
        try {
            // 1. 发起请求并返回数据
            ApiRequest req = new UserTimeRequest(noFirst);
            int ret = req.send();
            // utime changes only on success with a user present; the response is passed to the
            // callback in every case.
            if (ret == 0
                    && BetPrefs.user != null) {
                BetPrefs.user.utime =
                        req.response.getLong("ut");
            }
            // The callback gets the response data for any code. An exception is reported as 19235 with no data.
            delivered = true;
            callback.onResult(ret, req.response);

        } catch (Exception e) {
            e.printStackTrace();
            // delivered stops a second callback when the callback itself throws.
            if (!delivered) {
                callback.onResult(19235, null);
            }
        }
    }

    public static void requestUserTime(
            Context context, boolean noFirst, ResultCallback callback) {
        // Both checks answer on the caller's thread without sending anything.
        if (!AppUtils.isNetworkConnected(context)) {
            callback.onResult(19235, null);
        } else if (!ChatSession.isLoggedIn()) {
            callback.onResult(103, null);
        } else {
            Config.executor.execute(
                    new DeferredCallTask(noFirst, callback));
        }
    }
}
