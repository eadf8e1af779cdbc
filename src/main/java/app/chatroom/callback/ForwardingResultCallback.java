package app.chatroom.callback;

import com.dorraro.voice.ChatRoomManager;

import callback.ResultCallback;

/**
 * Forwarding [ResultCallback] that passes the captured [ChatRoomManager],
 * request code, flag and waiting [ResultCallback] along with the result to
 * [ChatRoomManager.onSeatMuteResult].
 */
public final class ForwardingResultCallback implements ResultCallback {

    private final boolean flag;
    private final ResultCallback callback;
    private final int requestCode;
    private final ChatRoomManager owner;

    public ForwardingResultCallback(ChatRoomManager owner, int requestCode, boolean flag, ResultCallback callback) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.flag = flag;
        this.callback = callback;
    }

    /**
     * The payload is dropped. onSeatMuteResult gets only the result code with the captured owner,
     * request code, flag and callback.
     */
    @Override
    public final void onResult(int result, Object payload) {
        ChatRoomManager.onSeatMuteResult(owner, requestCode, flag, callback, result);
    }
}
