package app.chatroom.callback;

import com.dorraro.voice.RoomRtcManager;

/**
 * Runs one mixer action chosen by kind: 0 stops and forgets the track, 1 pauses and 2 resumes.
 * Any other value reopens the mixer for the next start, so an unknown kind is never ignored.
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
                RoomRtcManager.AudioMixer.resetPlayback(this.target);
                break;
            }
            case 1: {
                RoomRtcManager.AudioMixer.pauseMixing(this.target);
                break;
            }
            case 2: {
                RoomRtcManager.AudioMixer.onResumeRequested(this.target);
                break;
            }
            default: {
                RoomRtcManager.AudioMixer.onFileReady(this.target);
                break;
            }
        }
    }
}
