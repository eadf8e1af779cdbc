/*
 * Room update call that always sends the room key. It adds "gt" and "block", each as 1, only when
 * its flag is true; a false flag leaves the parameter out rather than sending 0. update checks
 * connectivity, reporting 19235 on the caller's thread, then runs a RoomUpdateTask on
 * Config.executor.
 */
package chatroom;

import android.content.Context;

import animation.AppUtils;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import com.velbetro.sayhi.Config;
import callback.ResultCallback;

public final class RoomUpdateRequest extends ApiRequest {

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/gr";
    }

    public RoomUpdateRequest(String roomKey, boolean notify, boolean blocked) {
        super(true, true);
        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
        this.params.putString("k", roomKey);

        if (notify) {
            this.params.putInt(1, "gt");
        }
        if (blocked) {
            this.params.putInt(1, "block");
        }
        this.params.putLong(System.currentTimeMillis(), "ts");
    }

    public static void update(Context ctx, String roomKey, boolean notify, boolean blocked, ResultCallback callback) {
        if (!AppUtils.isNetworkConnected(ctx)) {
            callback.onResult(19235, null);
            return;
        }
        Config.executor.execute(new RoomUpdateTask(roomKey, notify, blocked, callback));
    }

}
