/*
 * A main-looper handler that holds its ChatSession weakly, so it does not keep the session alive.
 * Message 1 queues a KeyedTask of kind 0, and once the session is collected, every message is
 * dropped.
 */
package com.velbetro.sayhi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {

    public WeakHandler(ChatSession activity, Looper mainLooper) {
        super(mainLooper);
        ref = new WeakReference<>(activity);
    }

    private final WeakReference<ChatSession> ref;
    @Override
    public void handleMessage(Message msg) {

        ChatSession session = ref.get();
        if (session == null) return;
        // 1: connection check
        if (msg.what == 1) {
            ChatSession.executor.execute(new KeyedTask(session,0));
        }
    }
}
