/*
 * Posts a bonus claim tagged with a type and the local day number. requestBonus checks network and
 * host session on the caller's thread, reporting 19235 or 103 directly. It then queues a BonusTask
 * of kind 0, whose run calls request on the executor. request executes the call and hands both the
 * code and the raw response object to the callback.
 */
package chatroom;

import android.content.Context;

import com.velbetro.sayhi.AvatarUrls;
import com.velbetro.sayhi.TrackingInstant;
import com.velbetro.sayhi.Config;

import java.util.TimeZone;

import animation.AppUtils;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import callback.ResultCallback;

public final class BonusRequest extends ApiRequest {

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/bonus";
    }

    private BonusRequest(int type) {
        super(true, true);
        // Only types 1 to 3 set "d"; any other type sends no "d" at all.
        if(type == 1) {
            params.putInt(1, "d");
        } else if(type == 2) {
            params.putInt(2, "d");
        } else if(type == 3) {
            params.putInt(3, "d");
        }
        // The day is computed when the request is built, so a claim built just before local
        // midnight carries the earlier day.
        params.putLong(BonusRequest.currentDay(), "day");
        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
        params.putLong(System.currentTimeMillis(), "ts");
    }

    public static void request(int arg, ResultCallback callback) {
        try {
            BonusRequest req = new BonusRequest(arg);
            callback.onResult(req.execute(), req.response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestBonus(Context ctx, int type, final ResultCallback callback) {
        if(!AppUtils.isNetworkConnected(ctx)) {
            callback.onResult(19235, null);
            return;
        }
        if(!ChatRoomUtils.hasHostSession()) {
            callback.onResult(103, null);
            return;
        }
        Config.executor.execute(new BonusTask(type, 0, callback));
    }

    /**
     * Gets the current day number, counted in the device's local time zone.
     *
     * @return     current day in days
     */
    public final static long currentDay() {
        int ignored = AvatarUrls.ZERO;
        long t;
        try {
            t = TrackingInstant.elapsedMillis();
            // A zero from elapsedMillis, or any exception from it, falls back to the wall clock.
            if (t == 0L) {
                t = System.currentTimeMillis();
            }
        } catch (Exception e) {
            t = System.currentTimeMillis();
        }

        // The offset is divided by 3600000 as a double and multiplied back by the same amount, so
        // ds is just the zone offset in milliseconds; an offset of 7200000 gives 2.0 hours and
        // then 7200000.0.
        double ds = (double) ((double)((double)TimeZone.getDefault().getOffset(t)/3600000)*60.0*60.0*1000);
        // Adding the offset moves t to local time before it is cut to whole days: t = 86400000
        // with ds = 7200000 gives 93600000 / 86400000 = 1.08, cast to 1.
        return (long) ((t+ds)/8.64e7); // 8.64e7 == 24*60*60*1000
    }

}
