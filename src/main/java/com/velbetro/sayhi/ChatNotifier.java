/*
 * Stores chat entries through ChatHelper, and when a row was actually inserted it raises a
 * notification and broadcasts a refresh intent. Every store path ends in notifyAndBroadcast, which
 * picks an immediate or a delayed notification through sendOrDelay. Delayed notifications need a
 * Handler supplied by setHandler. The pending buddy, text and time fields are shared between
 * sendOrDelay and NotifierHandler, which flushes them when MSG_DELAYED_SEND fires. Status
 * broadcasts use a separate action that carries a code and a text.
 */
package com.velbetro.sayhi;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import app.voice.chatroom.R;

import com.melrabex.chatroulette.structs.Buddy;

import java.lang.ref.WeakReference;

public final class ChatNotifier {
    private final Context context;
    private final ContentResolver resolver;

    /**
     * These hold the last delayed notification; a later delayed call overwrites them, so the
     * handler shows only the newest one.
     */
    private Buddy pendingBuddy;
    private String pendingText;
    private Handler handler;
    private long pendingTime;
    private static final int MSG_DELAYED_SEND = 999;

    public ChatNotifier(Context context) {
        this.context = context;
        this.resolver = this.context.getContentResolver();
    }

    /**
     * Gated first by the global "nTf" preference, which defaults to true, and a failure reading it
     * counts as disabled; then by the buddy's own setting. A zero delay or a missing handler shows
     * the notification at once.
     */
    private void sendOrDelay(Buddy b, String m, int delay_ms, long now) {
        boolean enabled = false;
        try {
            enabled = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("nTf", true);
        } catch (Exception e) {
        }
        if (!enabled) {
            return;
        }
        if (UserPrefs.isNotifyEnabled(this.context, b.getId())) {
            if (delay_ms == 0 || this.handler == null) {
                NotificationHelper.showMessageNotification(this.context, b, m, now);
            } else {
                this.pendingBuddy = b;
                this.pendingText = m;
                this.pendingTime = now;
                if (this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(MSG_DELAYED_SEND, (long) delay_ms);
                }
            }
        }
    }

    public final void storeMessage(Buddy buddy, String message, long now) {
        try {
            String tag = buddy.getId();
            ChatHelper.saveBuddy(this.resolver, buddy);
            // Returns false when the message is already stored, so a duplicate delivery neither
            // notifies nor broadcasts.
            if (ChatHelper.insertMessageIfAbsent(this.resolver, tag, message, now)) {
                notifyAndBroadcast(buddy, message, now);
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    private void notifyAndBroadcast(Buddy buddy, String message, long now) {
        String tag = buddy.getId();
        // For the buddy whose chat is open, the notification waits 500 ms. Otherwise message 651
        // is re-queued at 100 ms, so a burst of messages leaves a single pending 651, and the
        // notification is shown at once.
        if (ChatSession.currentBuddy != null
                && ChatSession.currentBuddy.getId().equals(tag)) {
            sendOrDelay(buddy,message,500,now);
        } else {
            if (this.handler != null) {
                this.handler.removeMessages(651);
                this.handler.sendEmptyMessageDelayed(651, 100);
            }
            sendOrDelay(buddy,message,0,now);
        }
        Intent intent = new Intent("chrl.nmsg");
        intent.putExtra("chrl.dt2", tag);
        intent.setPackage("app.voice.chatroom");
        this.context.sendBroadcast(intent);
    }

    public final void broadcastStatusResource(int resId) {
        Intent intent = new Intent("chrl.aem");
        intent.putExtra("chrl.dt", -1);
        intent.putExtra("chrl.dt2", this.context.getString(resId));
        this.context.sendBroadcast(intent);
    }

    public final void broadcastStatusCode(int code, String detail) {
        // Codes 44 and 888 produce no broadcast; any other code is sent with its detail.
        if (code == 44) {
            return;
        }
        if (code != 888) {
            Intent intent = new Intent("chrl.aem");
            intent.putExtra("chrl.dt", code);
            intent.putExtra("chrl.dt2", detail);
            this.context.sendBroadcast(intent);
        }
    }

    public final void broadcastStatusText(String s) {
        Intent intent = new Intent("chrl.aem");
        intent.putExtra("chrl.dt", -1);
        intent.putExtra("chrl.dt2", s);
        this.context.sendBroadcast(intent);
    }

    public final void sendMessage(Buddy buddy, String message, long now) {
        try {
            String buddyID = buddy.getId();
            ChatHelper.saveBuddy(this.resolver, buddy);
            // Stored with state 0, as the picture and sticker paths do, while updateMessageStatus
            // writes state 2.
            if (ChatHelper.insertMessageWithState(this.resolver, buddyID, message, (short) 0, now)) {
                notifyAndBroadcast(buddy, message, now);
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    public final void sendPicture(Buddy buddy, String imgFilename, long now) {
        String buddyID = buddy.getId();
        ChatHelper.saveBuddy(this.resolver, buddy);
        if (ChatHelper.insertMessageWithState(this.resolver, buddyID, "p://" + imgFilename, (short) 0, now)) {
            notifyAndBroadcast(buddy,
                    this.context.getString(R.string.status_pic_arrived),
                    0L);
        }
    }

    public final void sendSticker(Buddy buddy, String stickerName, long now) {
        String buddyID = buddy.getId();
        ChatHelper.saveBuddy(resolver,buddy);

        String m = "s://" + stickerName;
        if (ChatHelper.insertMessageWithState(resolver, buddyID,
                m, (short) 0, now)) {
            notifyAndBroadcast(buddy, m, 0L);
        }
    }

    public final void updateMessageStatus(long pktId, String buddyId, String msg) {
        // The packet id is passed in the time position; no notification is raised, only the
        // refresh broadcast.
        ChatHelper.insertMessageWithState(this.resolver, buddyId, msg, (short) 2, pktId);
        Intent intent = new Intent("chrl.nmsg");
        intent.putExtra("chrl.dt2", buddyId);
        intent.setPackage("app.voice.chatroom");
        this.context.sendBroadcast(intent);
    }

    public final void cancelPendingSend() {
        if (this.handler != null) {
            // Only the queued messages are dropped; the pending fields stay set until they are
            // overwritten.
            this.handler.removeMessages(MSG_DELAYED_SEND);
        }
    }

    /**
     * Without a handler, every notification is shown at once and message 651 is never posted.
     */
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    static final class NotifierHandler extends Handler {
        /**
         * Held weakly so a queued message doesn't keep the notifier reachable; once the owner is
         * collected, the message does nothing.
         */
        private final WeakReference<ChatNotifier> ownerRef;

        public NotifierHandler(ChatNotifier owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatNotifier owner = this.ownerRef.get();
            if (owner != null && msg.what == MSG_DELAYED_SEND) {
                if (pendingBuddyOf(owner) != null) {
                    flushPending(owner, pendingBuddyOf(owner), pendingTextOf(owner), pendingTimeOf(owner));
                }
            }
        }
    }

    static long pendingTimeOf(ChatNotifier n) { return n.pendingTime; }
    static Buddy pendingBuddyOf(ChatNotifier n) { return n.pendingBuddy; }
    static String pendingTextOf(ChatNotifier n) { return n.pendingText; }
    /**
     * Runs sendOrDelay with zero delay, so both preference checks are applied again when the timer
     * fires.
     */
    static void flushPending(ChatNotifier n, Buddy b, String m, long t) { n.sendOrDelay(b, m, 0, t); }
}
