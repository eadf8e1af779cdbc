package app.chatroom.callback;

import com.dorraro.voice.ChatRoomManager;

import callback.ResultCallback;

/**
 * [ResultCallback] for [ChatRoomManager] requests that carry a tag. The
 * [kind] selects the target: [ChatRoomManager.handleRemoveResult] with a
 * pending [ResultCallback], or [ChatRoomManager.onRoomEntered] with a
 * lifecycle data holder.
 */
public final class ResultRouter implements ResultCallback {

    private final int kind;
    private final ChatRoomManager owner;
    private final String tag;
    private final Object target;

    /**
     * target must match kind: a ResultCallback for 0, a MutableLiveData for any other value. A mismatch
     * throws ClassCastException in onResult.
     */
    public ResultRouter(int kind, ChatRoomManager owner, Object target, String tag) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.tag = tag;
    }

    @Override
    public final void onResult(int code, Object obj) {
        switch (kind) {
            case 0:
                final ChatRoomManager self = owner;
                // Pass the captured pending callback and the originating tag
                // down to the removal handler.
                ChatRoomManager.handleRemoveResult(self, tag, (ResultCallback) target, code, obj);
                return;
            default:
                final androidx.lifecycle.MutableLiveData router = (androidx.lifecycle.MutableLiveData) target;
                // Both paths pass code and obj through unfiltered, along with the tag given at
                // construction.
                ChatRoomManager.onRoomEntered(owner, tag, router, code, obj);
                return;
        }
    }
}
