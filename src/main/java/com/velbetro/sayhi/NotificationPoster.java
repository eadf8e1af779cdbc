package com.velbetro.sayhi;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.melrabex.chatroulette.structs.Buddy;

/**
 * Posts a built message notification through NotificationHelper.showNotification; it runs once
 * the buddy's picture is on the builder, or at once when the buddy has none.
 */
final class NotificationPoster implements Runnable {
    /** Whether the notification carries the direct-reply action. */
    final boolean canReply;
    final Context context;
    final NotificationCompat.Builder builder;
    final Buddy buddy;
    final String text;
    final boolean isBlocked;
    final NotificationManager manager;

    NotificationPoster(boolean canReply, Context context, NotificationCompat.Builder builder, Buddy buddy, String text,
                       boolean isBlocked, NotificationManager manager) {
        this.canReply = canReply;
        this.context = context;
        this.builder = builder;
        this.buddy = buddy;
        this.text = text;
        this.isBlocked = isBlocked;
        this.manager = manager;
    }

    @Override
    public void run() {
        NotificationHelper.showNotification(context, builder, buddy, text, isBlocked, manager);
    }
}
