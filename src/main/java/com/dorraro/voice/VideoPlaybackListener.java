/*
 * Reacts to the animation player's events for the gift animator. Completion posts a
 * PlaybackRunnable of kind 0, which shows the next queued gift; destroy posts kind 1, which only
 * clears the current gift; failure posts an ActionRunnable. All of this work goes to the
 * animator's handler instead of running inside the player callback.
 */
package com.dorraro.voice;

final class VideoPlaybackListener implements com.tencent.qgame.animplayer.inter.IAnimListener {
    final com.dorraro.voice.BaseChatRoomActivity.GiftAnimator controller;

    @Override
    public final boolean onVideoConfigReady(com.tencent.qgame.animplayer.AnimConfig videoItem) {
        return true;
    }

    @Override
    public final void onVideoComplete() {
        com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.getHandler(this.controller).post(new com.dorraro.voice.PlaybackRunnable(this, 0));
    }

    @Override
    public final void onFailed(int errorType, java.lang.String errorMsg) {
        com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.getHandler(this.controller).post(new com.dorraro.voice.ActionRunnable(this, 1));
    }

    @Override
    public final void onVideoRender(int frameIndex, com.tencent.qgame.animplayer.AnimConfig videoItem) {
    }

    @Override
    public final void onVideoStart() {
    }

    @Override
    public final void onVideoDestroy() {
        com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.getHandler(this.controller).post(new com.dorraro.voice.PlaybackRunnable(this, 1));
    }
    VideoPlaybackListener(com.dorraro.voice.BaseChatRoomActivity.GiftAnimator animator) {
        this.controller = animator;
    }
}
