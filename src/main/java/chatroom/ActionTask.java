/*
 * Runs one room membership action on an executor thread, chosen by mode. Mode 0 executes a
 * BlockRequest and, only on code 0, updates the member through ChatRoomUtils before passing the
 * code to the callback. Mode 2 executes a RemoveFollowRequest and passes its code on. Every other
 * mode hands all four fields to UnblockRequest.unblockUser.
 */
package chatroom;

import app.chatroom.callback.ChatRoomUtils;

import callback.ResultCallback;

/**
 * Mode 0 blocks or unblocks a user (BlockRequest) and any other mode removes a follower
 * (RemoveFollowRequest). BlockRequest.blockUser queues mode 0 on the shared executor.
 */
public final class ActionTask implements Runnable {

    public final String roomKey;
    public final String userKey;
    public final boolean isRoom;
    public final ResultCallback callback;
    /**
     * Selects the branch in run. Only 0 and 2 have their own case, so 1 and any other value take
     * the default branch.
     */
    public final int mode;

    public ActionTask(String roomKey, String userKey, boolean isRoom, ResultCallback callback, int mode) {
        this.mode = mode;
        this.roomKey = roomKey;
        this.userKey = userKey;
        this.isRoom = isRoom;
        this.callback = callback;
    }

    public final void run() {
        switch (mode) {
            case 0:

                final String roomKey = this.roomKey;
                final String userKey = this.userKey;
                final boolean isRoom = this.isRoom;
                final ResultCallback callback = this.callback;
                try {
                    BlockRequest req = new BlockRequest(roomKey, userKey, isRoom);
                    int code = req.execute();
                    // Any code other than 0 still reaches the callback, but leaves the local
                    // member as it was.
                    if (code == 0) {
                        ChatRoomUtils.updateMember(roomKey, userKey, isRoom);
                    }
                    callback.onResult(code, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    // The room owner takes the user off the room's followers; isRoom is not sent.
                    RemoveFollowRequest req = new RemoveFollowRequest(this.roomKey, this.userKey);
                    this.callback.onResult(req.execute(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // For these modes this task never calls the callback itself; it only forwards it to
            // unblockUser.
            default:
                UnblockRequest.unblockUser(this.roomKey, this.userKey, this.isRoom, this.callback);
                break;
        }
    }

}
