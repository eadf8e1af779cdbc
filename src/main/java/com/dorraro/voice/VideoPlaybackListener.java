package com.dorraro.voice;

/**
 * Player callbacks are posted to the animator's handler, so queue changes happen on that handler's
 * thread.
 */
final class VideoPlaybackListener implements r8.a_2 {
    final com.dorraro.voice.BaseChatRoomActivity.GiftAnimator controller;

    @Override
    public final boolean a(p8.a_2 videoItem) {
        return true;
    }

    @Override
    public final void onVideoComplete() {
        // Completion clears the gift and then starts the next queued one.
        com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.getHandler(this.controller).post(new com.dorraro.voice.PlaybackRunnable(this, 0));
    }

    @Override
    public final void d(int errorType, java.lang.String errorMsg) {
        // Errors are posted as an ActionRunnable of kind 1, not a PlaybackRunnable.
        com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.getHandler(this.controller).post(new com.dorraro.voice.ActionRunnable(this, 1));
    }

    @Override
    public final void c(int frameIndex, p8.a_2 videoItem) {
    }

    @Override
    public final void onVideoStart() {
    }

    @Override
    public final void b() {
        // This callback only clears the gift and does not advance the queue.
        com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.getHandler(this.controller).post(new com.dorraro.voice.PlaybackRunnable(this, 1));
    }
    VideoPlaybackListener(com.dorraro.voice.BaseChatRoomActivity.GiftAnimator animator) {
        this.controller = animator;
    }
}
