package app.chatroom.callback;

import chatroom.MemberListRequest;

import com.dorraro.voice.BaseChatRoomActivity;

import callback.ResultCallback;

/**
 * [ResultCallback] that passes the captured activity, flag and member along
 * with the result status to [BaseChatRoomActivity.onMicResult].
 */
public final class ChatRoomResultCallback implements ResultCallback {

    private final boolean flag;
    private final MemberListRequest.MemberCache item;
    private final BaseChatRoomActivity activity;

    public ChatRoomResultCallback(BaseChatRoomActivity activity, boolean flag, MemberListRequest.MemberCache item) {
        this.activity = activity;
        this.flag = flag;
        this.item = item;
    }

    /**
     * The payload obj is dropped. Only status is forwarded, together with the flag and member
     * captured at construction.
     */
    @Override
    public final void onResult(int status, Object obj) {
        BaseChatRoomActivity.onFollowResult(activity, flag, item, status);
    }
}
