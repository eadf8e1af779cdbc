/*
 * A Runnable that passes its owner, tag and delay to ChatSession.requestBuddyInfo when run.
 */
package com.velbetro.sayhi;

public final class DelayedCallTask implements Runnable {
    public final ChatSession owner;
    public final String tag;
    public final long delayMillis;
    public final boolean silent;

    public DelayedCallTask(ChatSession owner, String tag, long delayMillis) {
        this.owner = owner;
        this.tag = tag;
        this.delayMillis = delayMillis;
        // Silent is always false here, since this is the only constructor.
        this.silent = false;
    }

    @Override
    public final void run() {
        ChatSession.requestBuddyInfo(this.owner, this.tag, this.delayMillis, this.silent);
    }
}
