/*
 * Passes each task result, tagged with the stored request id, to the static onRecordsLoaded
 * handler of a gift record loader.
 */
package app.chatroom.dialog;

import callback.ResultCallback;

/**
 * Forwards task results to the GiftRecordLoader callback.
 */
public final class ForwardingListener implements ResultCallback {

    public final GiftHistoryDialog.GiftRecordLoader callback;
    /**
     * Handed to onRecordsLoaded unchanged with every result.
     */
    public final long requestId;

    public ForwardingListener(GiftHistoryDialog.GiftRecordLoader callback, long taskId) {
        this.callback = callback;
        this.requestId = taskId;
    }

    @Override
    public final void onResult(int i, Object obj) {
        GiftHistoryDialog.GiftRecordLoader.onRecordsLoaded(callback, requestId, i, obj);
    }
}
