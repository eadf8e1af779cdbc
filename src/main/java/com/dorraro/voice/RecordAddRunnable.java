package com.dorraro.voice;

public final class RecordAddRunnable implements Runnable {

    public final ChatRoomOwner handler;
    public final String param1;
    public final String param2;
    public final String param3;
    public final String param4;
    public final String param5;
    public final int num;

    public RecordAddRunnable(ChatRoomOwner handler, String param1, String param2, String param3, String param4,
                             String param5, int num) {
        this.handler = handler;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.num = num;
    }

    @Override
    public final void run() {
        final RecordAddRunnable i = this;
        final ChatRoomOwner a = i.handler;
        // Queues a 7-element record in positional order: the five params, then the current time in
        // ms as a string, then num as a string. Readers index into this order.
        ChatRoomManager.getPendingGifts(a.manager).add(new String[]{i.param1, i.param2, i.param3, i.param4, i.param5, String.valueOf(System.currentTimeMillis()), String.valueOf(i.num)});
    }
}
