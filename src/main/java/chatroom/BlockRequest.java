/*
 * Builds the block call for a room key and a user key, and provides the entry point that checks
 * connectivity before queuing it.
 */
package chatroom;

import android.content.Context;

import animation.AppUtils;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import com.velbetro.sayhi.Config;
import callback.ResultCallback;

public final class BlockRequest extends ApiRequest {

    /**
     * "d" is 1 to block the user in the room and 0 to unblock. Every request also carries "f" and
     * the current time as "ts".
     */
    public BlockRequest(String token, String uuid, boolean isRoom) {
        super(true, true);
        this.params.putString("k", token);
        this.params.putString("t", uuid);
        if (isRoom) {
            this.params.putInt(1, "d");
        } else {
            this.params.putInt(0, "d");
        }
        // checkService runs during construction, so each new request triggers it before "f" and
        // "ts" are added.
        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
        this.params.putLong(System.currentTimeMillis(), "ts");
    }


    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/block";
    }

    /**
     * Returns at once either way. Without network the callback gets 19235 on the calling thread.
     * Otherwise ActionTask mode 0 builds and executes the request on Config.executor and reports
     * from there.
     */
    public static void blockUser(Context ctx,String roomkey, String userkey, boolean isRoom, ResultCallback callback) {
        if(!AppUtils.isNetworkConnected(ctx)) {
            callback.onResult(19235, null);
            return;
        }
        Config.executor.execute(new ActionTask(roomkey, userkey, isRoom, callback, 0));
    }

}
