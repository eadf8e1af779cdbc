/*
 * A Runnable whose kind picks the work. Kind 0 takes a ChatSession and checks its chat room; any
 * other kind takes a Context and runs BuddyListManager.syncFromPreferences.
 */
package com.velbetro.sayhi;

import android.content.Context;

public final class DelayedTask implements Runnable {

    public DelayedTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    public final Object payload;
    public final int kind;

    @Override
    public void run() {

        switch (kind) {
            case 0:
                ChatSession session = (ChatSession) payload;
                // chat room status check
                try {
                    // The heartbeat is scheduled only when the room is ready and its manager is
                    // active and not connecting.
                    if (session.roomReady && session.roomManager != null
                            && session.roomManager.isActive() &&
                            !session.roomManager.isConnecting()) {
                        session.roomManager.scheduleHeartbeat();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed check retries through message 1 on the session handler after 10000
                    // ms, but only while logged in.
                    if (ChatSession.isLoggedIn())	session.handler.sendEmptyMessageDelayed(1, 10000);
                }

                break;



            default:
                Context context = (Context) payload;
                BuddyListManager.syncFromPreferences(context);
                break;
        }
    }
}
