/*
 * A Runnable whose kind picks the work. Kind 0 takes a ChatSession and, depending on connectivity
 * and login, queues the room check, retries the login or asks again later; any other kind runs a
 * Task.
 */
package com.velbetro.sayhi;

import animation.AppUtils;

import listener.Task;

public final class KeyedTask implements Runnable {

    public KeyedTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    public final Object payload;
    public final int kind;
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ChatSession session = (ChatSession) payload;
                try {
                    // Online and logged in queues a DelayedTask of kind 0; online but logged out
                    // calls retryLogin(null). Offline, message 1 is posted to the session handler
                    // after 20000 ms to check again.
                    if (AppUtils.isNetworkConnected(session.appContext)) {
                        if (ChatSession.isLoggedIn()) ChatSession.executor.execute(new DelayedTask(session, 0));

                        else session.retryLogin(null);
                    } else {
                        session.handler.sendEmptyMessageDelayed(1, 20000);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            default: {

                // Any other kind takes a Task; its exceptions are printed and swallowed.
                final Task task = (Task) payload;
                try {
                    task.execute();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
