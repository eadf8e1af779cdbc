/*
 * Runs on the UI thread once a direct reply has a result. It shows a toast for a failed send and
 * calls ChatHelper.markDelivered with the buddy's hash code. It then cancels the buddy's
 * notification and finishes the DirectReplyActivity that made the send. Its fields hold the
 * callback, result code, buddy and id captured when the result arrived.
 */
package com.velbetro.sayhi.receiver;

import app.voice.chatroom.R;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.NotificationHelper;

import animation.AppUtils;

public final class DirectReplyCompletionTask implements Runnable {
    public final DirectReplySendCallback callback;
    public final int resultCode;
    public final Buddy buddy;
    public final String id;

    @Override
    public final void run() {
        DirectReplySendCallback callback = this.callback;
        int resultCode = this.resultCode;
        Buddy buddy = this.buddy;
        String id = this.id;

        try {
            DirectReplyActivity activity = callback.activity;
            // 0 is success and shows no toast. 19235 picks the network-unavailable text; any other
            // code picks the generic send-failed text.
            if (resultCode != 0) {
                if (resultCode == 19235) {
                    AppUtils.showToast(R.string.error_network_not_available, activity);
                } else {
                    AppUtils.showToast(R.string.msg_status_send_failed, activity);
                }
            }
            //업데이트 컨텐트
            ChatHelper.markDelivered(
                    callback.activity.getContentResolver(),
                    buddy.hashCode());

            // Cancelling and finishing come last. An exception in the toast or content update
            // skips both and leaves the activity open.
            NotificationHelper.cancelNotification(activity, id);
            callback.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DirectReplyCompletionTask(DirectReplySendCallback directreplysendcallback, int resultCode, Buddy buddy, String id) {

        this.callback = directreplysendcallback;
        this.resultCode = resultCode;
        this.buddy = buddy;
        this.id = id;
    }
}
