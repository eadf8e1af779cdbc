package chatroom;

import android.text.TextUtils;

import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import callback.ResultCallback;

/**
 * Sets or clears a room's entry password; run it on an executor. type is the password kind the
 * room gets ("pwd", as ChatRoomDetail reads it back) when a password is given; an empty password
 * clears it (kind 0). The password is sent as given, already hashed by the caller. The callback
 * gets the request's code; an exception skips it.
 */
public final class UpdateRoomPassword extends ApiRequest implements Runnable {

    private final ResultCallback callback;

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/pwd";
    }

    public UpdateRoomPassword(int type, ResultCallback callback, String roomKey, String password) {
        super(true, true);
        this.callback = callback;
        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
        this.params.putString("k", roomKey);
        if (TextUtils.isEmpty(password)) {
            this.params.putInt(0, "pwd");
        } else {
            this.params.putInt(type, "pwd");
            this.params.putString("p", password);
        }
        this.params.putLong(System.currentTimeMillis(), "ts");
    }

    @Override
    public final void run() {
        try {
            callback.onResult(execute(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
