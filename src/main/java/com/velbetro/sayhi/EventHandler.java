/*
 * Bridges a finished result to the app's EventBus, with the kind fixed at construction deciding
 * whether a success becomes a MessageEvent for subscribers.
 */
package com.velbetro.sayhi;


import animation.BillingManager;

import callback.ResultCallback;

import com.ui.MessageEvent;

public final class EventHandler implements ResultCallback {
    public final int kind;
    public EventHandler(int kind) {
        this.kind = kind;
    }
    
    @Override
    public final void onResult(int code, Object data) {
        // Kinds 0 and 1 have no effect. Any other kind posts MessageEvent(3) only when code is 0.
        switch(kind) {
        case 0: {
            return;
        }
        case 1: {
            return;
        }
        default:
            final String[] aha = BillingManager.AHA_SKUS;
            if (code == 0) {
                MessageEvent event = new MessageEvent(3, null);
                // getDefault returns the process-wide bus; post hands the event to MessageEvent
                // subscribers, by default on the posting thread.
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
            return;
        }
    }
}
