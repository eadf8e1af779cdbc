// Stand-in for Agora's io.agora.rtc.IRtcEngineEventHandler (the voice RTC SDK's engine is native
// Android code): the callbacks RtcEngine delivers, each doing nothing unless overridden.
package io.agora.rtc;

import io.agora.rtc.models.UserInfo;

public abstract class IRtcEngineEventHandler {

    /**
     * Only duration and user count are kept; the SDK's RtcStats carries many more call statistics,
     * such as bytes sent and received.
     */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
        public int vad;
    }

    public static class AudioFileInfo {
        public String filePath;
        public int durationMs;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
    }

    public void onLocalUserRegistered(int uid, String userAccount) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onAudioMixingStateChanged(int state, int reason) {
    }

    public void onRequestAudioFileInfo(AudioFileInfo info, int error) {
    }
}
