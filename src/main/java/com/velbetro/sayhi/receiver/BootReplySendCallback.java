/*
 * Reports the result of a reply sent from BootReceiver. It cancels the buddy's notification, posts
 * an error notification for that buddy when the send failed, and then calls
 * ChatHelper.markDelivered with the buddy's hash code. The markDelivered call happens whatever the
 * result code.
 */
package com.velbetro.sayhi.receiver;

import android.content.Context;

import app.voice.chatroom.R;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.NotificationHelper;
import com.velbetro.sayhi.ResultCallback;

final class BootReplySendCallback implements ResultCallback {
    final Context context;
    final String id;
    final Buddy buddy;

    @Override
    public final void onResult(int resultCode, String userId) {
        try {
            NotificationHelper.cancelNotification(context, id);
            // 0 means success and posts nothing. 19235 selects the network-unavailable text; any
            // other non-zero code selects the generic send-failed text.
            if (resultCode != 0) {
                if (resultCode == 19235) {
                    NotificationHelper.showMessageNotification(context, buddy, context.getString(R.string.error_network_not_available), 0L);
                } else {
                    NotificationHelper.showMessageNotification(context, buddy, context.getString(R.string.msg_status_send_failed), 0L);
                }
            }
            //업데이트 컨텐트
            ChatHelper.markDelivered(context.getContentResolver(), buddy.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BootReplySendCallback(Context context, String id, Buddy buddy) {

        this.context = context;
        this.id = id;
        this.buddy = buddy;
    }
}
