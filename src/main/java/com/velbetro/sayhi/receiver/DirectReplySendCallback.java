/*
 * Receives the send result for DirectReplyActivity and passes it to a DirectReplyCompletionTask
 * run through runOnUiThread, so the toast and finish happen on the UI thread.
 */
package com.velbetro.sayhi.receiver;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.NotificationHelper;
import com.velbetro.sayhi.ResultCallback;

final class DirectReplySendCallback implements ResultCallback {
    final DirectReplyActivity activity;
    final Buddy buddy;
    final String id;

    @Override
    public final void onResult(int resultCode, String userId) {
        activity.runOnUiThread(new DirectReplyCompletionTask(this, resultCode, buddy, id));
        // The notification is cancelled here as well as in the task, so it is gone even if the
        // posted task has not run yet.
        NotificationHelper.cancelNotification(activity, this.id);
    }

    DirectReplySendCallback(DirectReplyActivity activity, Buddy buddy, String id) {

        this.activity = activity;
        this.buddy = buddy;
        this.id = id;
    }
}
