/*
 * Runnable that replays one message for a buddy through ChatSession: kind 0 calls resendRequest
 * and every other kind calls retryRequest, both with the stored session, message, time and buddy
 * id. RefreshTask queues it with kind 1.
 */
package com.velbetro.sayhi;

public final class MessageTask implements Runnable {
    
    public final int kind;
    public final ChatSession owner;
    public final String message;
    public final long time;
    public final String buddyId;
    
    public MessageTask(ChatSession session, String message, long time, String buddyId, int kind) {
        this.kind = kind;
        owner=session;
        this.message=message;
        this.time=time;
        this.buddyId=buddyId;
    }
    
    @Override
    public final void run() {
        switch(kind) {
        case 0:
            ChatSession.resendRequest(owner, message, time, buddyId);
            return;
        default:
            ChatSession.retryRequest(owner, message, time, buddyId);
            return;
        }
    }
    
}
