/*
 * Request object for removing a user from a room's followers. It carries the room key as "k", the
 * user key as "t", plus "f" and the current time. ActionTask mode 2 executes it on
 * Config.executor.
 */
package chatroom;

import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;

public final class RemoveFollowRequest extends ApiRequest {

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/remove_follow";
    }

    public RemoveFollowRequest(String token, String uuid) {
        super(true, true);
        this.params.putString("k", token);
        ChatRoomUtils.checkService();
        params.putString("f", "h");
        this.params.putString("t", uuid);
        this.params.putLong(System.currentTimeMillis(), "ts");
    }



}
