package chatroom;

import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import callback.ResultCallback;

/**
 * Sets a room member's admin role: "d" is 1 to make the member an admin and 0 to take the role
 * away. The member-list's confirm dialog sends it through ActionTask, and AdminToggleCallback applies
 * the new role once the server answers 0.
 */
public final class UnblockRequest extends ApiRequest {

    UnblockRequest(String roomKey, String userKey, boolean admin) {
        super(true, true);
        this.params.putString("k", roomKey);
        this.params.putString("t", userKey);
        this.params.putInt(admin ? 1 : 0, "d");
        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
        this.params.putLong(System.currentTimeMillis(), "ts");
    }

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/admin";
    }

    /** Runs on the caller's thread; the callback gets the server's code. */
    public static void unblockUser(String roomKey, String userKey, boolean admin, ResultCallback callback) {
        try {
            callback.onResult(new UnblockRequest(roomKey, userKey, admin).execute(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
