/*
 * Result callback that ignores its code and object and refreshes the given MemberCache, but only
 * if a host session exists when it fires; otherwise it does nothing.
 */
package chatroom;

import app.chatroom.callback.ChatRoomUtils;

import callback.ResultCallback;

public final class CacheCallback implements ResultCallback {

    public final MemberListRequest.MemberCache cache;

    public CacheCallback(MemberListRequest.MemberCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onResult(int code, Object o) {
        MemberListRequest.MemberCache cacheTemp = cache;
        if (ChatRoomUtils.hasHostSession()) {
            cacheTemp.refresh();
        }
    }

}
