package app.chatroom.callback;

import com.dorraro.voice.RoomRtcManager;

/**
 * Runs one mixer action chosen by kind: 0 starts, 1 stops and 2 pauses. Any other value resumes,
 * so an unknown kind is never ignored.
 */
public final class ChatRoomTask implements Runnable {
    public final int kind;
    public final RoomRtcManager.AudioMixer target;

    public ChatRoomTask(RoomRtcManager.AudioMixer target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                RoomRtcManager.AudioMixer.startMixing(this.target);
                break;
            }
            case 1: {
                RoomRtcManager.AudioMixer.stopMixing(this.target);
                break;
            }
            case 2: {
                RoomRtcManager.AudioMixer.pauseMixing(this.target);
                break;
            }
            default: {
                RoomRtcManager.AudioMixer.resumeMixing(this.target);
                break;
            }
        }
    }
}
