package app.chatroom.callback;

import app.domino.lobby.UserTimeRequest;

import com.dorraro.voice.RoomRtcManager;

import callback.ResultCallback;

/**
 * [Runnable] that either passes a flag on to an [RoomRtcManager.AudioMixer]
 * or fetches the user time with a [ResultCallback], selected by the
 * constructor used.
 */
public final class DeferredCallTask implements Runnable {

    private final int kind;
    private final Object target;
    private final boolean flag;

    /**
     * Each constructor fixes kind: this one sets 0 (updatePaused) and the other sets 1
     * (fetchUserTime). So target always matches its cast in run().
     */
    public DeferredCallTask(RoomRtcManager.AudioMixer target, boolean flag) {
        this.kind = 0;
        this.target = target;
        this.flag = flag;
    }

    public DeferredCallTask(boolean flag, ResultCallback target) {
        this.kind = 1;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RoomRtcManager.AudioMixer.onPublishStateChanged((RoomRtcManager.AudioMixer) target, flag);
                return;
            default:
                UserTimeRequest.fetchUserTime(flag, (ResultCallback) target);
                return;
        }
    }
}
