package chatroom;

import callback.ResultCallback;

/**
 * Loads one page of gift history on the calling thread (run it on an executor): received picks
 * the received list, and ts is the cursor (0 for the first page). The callback gets the request's
 * code and the page's ChatEvent list, as GroupListRequest parses it.
 */
public final class GiftHistoryRequest implements Runnable {
    public final boolean received;
    public final long ts;
    public final ResultCallback callback;

    public GiftHistoryRequest(boolean received, long ts, ResultCallback callback) {
        this.received = received;
        this.ts = ts;
        this.callback = callback;
    }

    @Override
    public final void run() {
        GroupListRequest.fetchGroups(received, ts, callback);
    }
}
