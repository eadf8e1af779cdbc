package com.velbetro.sayhi;

public final class MessageTask implements Runnable {
    
    public final int kind;
    public final ChatSession owner;
    public final String text;
    public final long time;
    public final String extra;
    
    public MessageTask(ChatSession session, String textToResend, long time, String extra, int kind) {
        this.kind = kind;
        owner=session;
        text=textToResend;
        this.time=time;
        this.extra=extra;
    }
    
    @Override
    public final void run() {
        // Kind 0 resends. Any other kind, including 1 as used by RefreshTask, retries.
        switch(kind) {
        case 0:
            ChatSession.resendRequest(owner, text, time, extra);
            return;
        default:
            ChatSession.retryRequest(owner, text, time, extra);
            return;
        }
    }
    
}
