/*
 * Runs on the gift animator's handler after a gift video ends or is destroyed, and clears the
 * current gift. For kind 0 it also starts the next queued gift. Pending gifts form a first-in,
 * first-out list of (name, file) pairs.
 */
package com.dorraro.voice;

public final class PlaybackRunnable implements java.lang.Runnable {
    public final int kind;
    public final com.dorraro.voice.VideoPlaybackListener owner;

    @Override
    public final void run() {
        switch (kind) {
            // Kind 0 is posted after a video completes, so playback moves on through the queue.
            case 0:
                com.dorraro.voice.VideoPlaybackListener playbackListener = this.owner;
                com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.clearShowing(playbackListener.controller);
                // Show the next queued gift, if any
                if (com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.getPendingGifts(playbackListener.controller).size() != 0) {
                    // remove(0) takes the oldest entry; first is the name string and second the
                    // file that showGiftFile receives.
                    androidx.core.util.Pair pop = (androidx.core.util.Pair) com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.getPendingGifts(playbackListener.controller).remove(0);
                    com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.showGiftFile(playbackListener.controller, (java.lang.String) pop.first, (java.io.File) pop.second);
                    return;
                }
                return;
            // Any other kind only clears the current gift and leaves the queue untouched.
            default:
                com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.clearShowing(this.owner.controller);
                return;
        }
    }

    public PlaybackRunnable(com.dorraro.voice.VideoPlaybackListener playbackListener, int kind) {
        this.kind = kind;
        this.owner = playbackListener;
    }
}
