package com.velbetro.sayhi;

import listener.Task;

public final class RefreshTask implements Task {
    
    public final ChatSession owner;
    public final String roomId;
    public final long time;
    public final String text;
    
    public RefreshTask(ChatSession session, String roomId, long time, String text){
        this.owner = session;
        this.roomId = roomId;
        this.time=time;
        this.text=text;
    }
    
    @Override
    public final void execute() {
        // roomId goes in the text slot and text in the extra slot. Kind 1 queues a retry, not a
        // resend.
        ChatSession.executor.execute(new MessageTask(owner, roomId, time, text, 1));
    }
}
