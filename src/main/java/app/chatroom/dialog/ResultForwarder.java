/*
 * Callback adapter that forwards only the result code, along with the fragment and the flag fixed
 * at construction, to ChatRoomProfileFragment.onPasswordResult; the result object is dropped.
 */
package app.chatroom.dialog;

import callback.ResultCallback;

public final class ResultForwarder implements ResultCallback {
    public final ChatRoomProfileFragment fragment;
    public final boolean flag;

    public ResultForwarder(ChatRoomProfileFragment fragment, boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public final void onResult(int arg, Object obj) {
        ChatRoomProfileFragment.onPasswordResult(this.fragment, this.flag, arg);
    }
}
