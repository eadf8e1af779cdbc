package com.dorraro.voice;

public final class RecordAddRunnable implements Runnable {

    public final ChatRoomOwner handler;
    public final String roomId;
    public final String senderId;
    public final String recipientId;
    public final String giftId;
    public final String noticeText;
    public final int count;

    public RecordAddRunnable(ChatRoomOwner handler, String roomId, String senderId, String recipientId, String giftId,
                             String noticeText, int count) {
        this.handler = handler;
        this.roomId = roomId;
        this.senderId = senderId;
        this.recipientId = recipientId;
        this.giftId = giftId;
        this.noticeText = noticeText;
        this.count = count;
    }

    @Override
    public final void run() {
        final RecordAddRunnable i = this;
        final ChatRoomOwner a = i.handler;
        // Queues a 7-element record in positional order: the five params, then the current time in
        // ms as a string, then count as a string. Readers index into this order.
        ChatRoomManager.getPendingGifts(a.manager).add(new String[]{i.roomId, i.senderId, i.recipientId, i.giftId, i.noticeText, String.valueOf(System.currentTimeMillis()), String.valueOf(i.count)});
    }
}
