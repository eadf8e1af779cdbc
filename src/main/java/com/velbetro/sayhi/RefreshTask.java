/*
 * Task that, when executed, queues a MessageTask of kind 1 for the stored session, message, time
 * and buddy id on ChatSession.executor, so the retry runs there rather than in the caller.
 */
package com.velbetro.sayhi;

import listener.Task;

public final class RefreshTask implements Task {
    
    public final ChatSession owner;
    public final String message;
    public final long time;
    public final String buddyId;
    
    public RefreshTask(ChatSession session, String message, long time, String buddyId){
        this.owner = session;
        this.message = message;
        this.time=time;
        this.buddyId=buddyId;
    }
    
    @Override
    public final void execute() {
        // Kind 1 queues a retry, not a resend.
        ChatSession.executor.execute(new MessageTask(owner, message, time, buddyId, 1));
    }
}
