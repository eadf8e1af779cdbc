/*
 * Executor job that builds and executes a RoomUpdateRequest from the stored room key and flags. It
 * then passes the code and the request object itself, response included, to the callback. If
 * building or executing throws, the error is printed and the callback is not called.
 */
package chatroom;

import callback.ResultCallback;

public final class RoomUpdateTask implements Runnable {

    public final String roomKey;
    public final boolean notify;
    public final boolean blocked;
    public final ResultCallback callback;

    public RoomUpdateTask(String key, boolean bz, boolean bk, ResultCallback callback) {
        roomKey = key;
        notify = bz;
        blocked = bk;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final String roomKey = this.roomKey;
        final boolean notify = this.notify;
        final boolean blocked = this.blocked;
        final ResultCallback callback = this.callback;
        try {
            RoomUpdateRequest req = new RoomUpdateRequest(roomKey, notify, blocked);
            int code = req.execute();
            callback.onResult(code, req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
