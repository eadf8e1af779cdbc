/*
 * Builds the bonus API request, carrying the session key, an optional "d" selector and the local
 * day number. request checks connectivity and login first, then hands the work to a BonusTask on
 * the shared executor. send builds the request and runs it on the calling thread.
 */
package app.domino.lobby;

import android.app.Activity;

import app.net.ApiRequest;

import callback.ResultCallback;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;

import java.util.TimeZone;

import chatroom.BonusTask;

import animation.AppUtils;

public final class BonusRequest extends ApiRequest {

    private BonusRequest(int n) {
        super(false, true);
        params.putString("s", ProfileRequest.sessionKey);
        // Only n of 1, 2 or 3 adds "d"; n of 0 or any other value leaves it out. putInt takes the
        // value before the key.
        if (n == 1)
            this.params.putInt(1, "d");
        else if (n == 2)
            this.params.putInt(2, "d");
        else if (n == 3)
            this.params.putInt(3, "d");

        long n2 = ChatHelper.now();

        long multiplier = 24L * 60 * 60 * 1000;

        // Local day number since the epoch
        int offset = TimeZone.getDefault().getOffset(n2);
        // The offset term comes back to plain milliseconds, so this is local time in ms. Take now
        // at 01:00 UTC on day 10 with an offset of +2 h: 874,800,000 / 86,400,000 = 10.125, which
        // gives day 10. With an offset of −2 h it gives 9.958, which gives day 9.
        double res = n2 + offset / 3600000.0 * 60.0 * 60.0 * 1000;
        this.params.putLong((long) (res / multiplier), "day");
    }

    @Override
    protected final String getUrl() {
        return "https://bonus.example/api/bonus";
    }

    public static void send(int n, ResultCallback callback) {
        try {
            ApiRequest request = new BonusRequest(n);
            // Exceptions from building or executing are only printed, and in that case the
            // callback is not called.
            callback.onResult(request.execute(), request.response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void request(Activity activity, int n, ResultCallback callback) {
        if (!AppUtils.isNetworkConnected(activity)) {
            callback.onResult(19235, null);
            return;
        }
        if (!ChatSession.isLoggedIn()) {
            callback.onResult(103, null);
            return;
        }
        Config.executor.execute(new BonusTask(n, 1, callback));
    }
}
