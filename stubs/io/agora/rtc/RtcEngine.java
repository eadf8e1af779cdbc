// Stand-in for Agora's io.agora.rtc.RtcEngine. The real engine is native Android code that does not
// run here, so this one carries no sound: it keeps the channel, role, mute and audio-mixing state
// the room code asks for and reports each change through IRtcEngineEventHandler on its own thread,
// as the SDK does.
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.Random;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private final Handler events;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean localMuted;
    private boolean remoteMuted;
    private int volumeInterval;

    private String mixingFile;
    private int mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
    private int mixingDuration;
    private int mixingPosition;
    private long mixingStartedAt;
    private int mixingVolume = 100;

    protected RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
        HandlerThread thread = new HandlerThread("rtc-events");
        thread.start();
        events = new Handler(thread.getLooper());
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtcEngine(handler);
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /**
     * Both arguments are ignored; in the SDK they select the audio profile and scenario.
     */
    public synchronized int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    /**
     * smooth and reportVad are ignored, and only a local speaker is ever reported; the SDK also
     * reports remote speakers.
     */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval;
        if (interval > 0) {
            events.postDelayed(this::reportVolume, interval);
        }
        return 0;
    }

    private void reportVolume() {
        IRtcEngineEventHandler.AudioVolumeInfo[] speakers;
        synchronized (this) {
            if (volumeInterval <= 0) {
                return;
            }
            // Only the local broadcaster is heard here; no remote audio arrives.
            boolean speaking = channel != null && role == Constants.CLIENT_ROLE_BROADCASTER && !localMuted
                    && mixingState == Constants.AUDIO_MIXING_STATE_PLAYING;
            if (speaking) {
                IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                info.uid = 0;
                // The volume comes from the mixing volume, scaled so that 100 gives 255 and 50
                // gives 127, instead of being measured from the sound as in the SDK.
                info.volume = mixingVolume * 255 / 100;
                info.vad = 1;
                speakers = new IRtcEngineEventHandler.AudioVolumeInfo[]{info};
            } else {
                speakers = new IRtcEngineEventHandler.AudioVolumeInfo[0];
            }
            events.postDelayed(this::reportVolume, volumeInterval);
        }
        if (speakers.length > 0 && handler != null) {
            handler.onAudioVolumeIndication(speakers, speakers[0].volume);
        }
    }

    /**
     * token and optionalInfo are ignored, so any token joins; the SDK checks the token with its
     * servers.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        // Uid 0 asks the engine to pick one.
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channel;
        final int joinedUid = uid;
        events.post(() -> {
            if (handler != null) {
                handler.onJoinChannelSuccess(joined, joinedUid, 0);
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        // Always 1 here, as no other user ever joins this engine; the SDK counts the channel's
        // users.
        stats.users = 1;
        channel = null;
        stopMixingLocked(Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER);
        events.post(() -> {
            if (handler != null) {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public synchronized int setClientRole(int newRole) {
        if (newRole != Constants.CLIENT_ROLE_BROADCASTER && newRole != Constants.CLIENT_ROLE_AUDIENCE) {
            return -2;
        }
        // Roles exist only in the live-broadcasting profile; in a call everyone talks.
        if (channelProfile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            return -1;
        }
        final int oldRole = role;
        role = newRole;
        if (channel != null && oldRole != newRole) {
            events.post(() -> {
                if (handler != null) {
                    handler.onClientRoleChanged(oldRole, newRole);
                }
            });
        }
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        remoteMuted = muted;
        return 0;
    }

    /**
     * loopback, replace and cycle are ignored, so the file always ends after one pass; in the SDK
     * cycle sets the play count, with -1 for endless.
     */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        if (filePath == null || filePath.isEmpty()) {
            return -2;
        }
        mixingFile = filePath;
        mixingDuration = readDuration(filePath);
        if (mixingDuration < 0) {
            postMixingState(Constants.AUDIO_MIXING_STATE_FAILED, Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN);
            mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
            mixingDuration = 0;
            return 0;
        }
        mixingPosition = Math.max(0, Math.min(startPos, mixingDuration));
        mixingStartedAt = SystemClock.uptimeMillis();
        mixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        postMixingState(mixingState, Constants.AUDIO_MIXING_REASON_STARTED_BY_USER);
        scheduleMixingEnd();
        return 0;
    }

    private static int readDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // releasing a retriever that never opened a source is harmless
            }
        }
    }

    private void scheduleMixingEnd() {
        events.removeCallbacksAndMessages(mixingEndToken);
        if (mixingDuration > 0) {
            events.postAtTime(() -> {
                synchronized (RtcEngine.this) {
                    if (mixingState != Constants.AUDIO_MIXING_STATE_PLAYING) {
                        return;
                    }
                    mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
                    mixingPosition = 0;
                    postMixingState(mixingState, Constants.AUDIO_MIXING_REASON_ALL_LOOPS_COMPLETED);
                }
            }, mixingEndToken, mixingStartedAt + mixingDuration - mixingPosition);
        }
    }

    private final Object mixingEndToken = new Object();

    private void postMixingState(int state, int reason) {
        events.post(() -> {
            if (handler != null) {
                handler.onAudioMixingStateChanged(state, reason);
            }
        });
    }

    private void stopMixingLocked(int reason) {
        events.removeCallbacksAndMessages(mixingEndToken);
        if (mixingState != Constants.AUDIO_MIXING_STATE_STOPPED) {
            mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
            mixingPosition = 0;
            postMixingState(mixingState, reason);
        }
    }

    public synchronized int stopAudioMixing() {
        stopMixingLocked(Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER);
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingState != Constants.AUDIO_MIXING_STATE_PLAYING) {
            return -3;
        }
        mixingPosition = getAudioMixingCurrentPosition();
        events.removeCallbacksAndMessages(mixingEndToken);
        mixingState = Constants.AUDIO_MIXING_STATE_PAUSED;
        postMixingState(mixingState, Constants.AUDIO_MIXING_REASON_PAUSED_BY_USER);
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingState != Constants.AUDIO_MIXING_STATE_PAUSED) {
            return -3;
        }
        mixingStartedAt = SystemClock.uptimeMillis();
        mixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        postMixingState(mixingState, Constants.AUDIO_MIXING_REASON_RESUMED_BY_USER);
        scheduleMixingEnd();
        return 0;
    }

    public synchronized int getAudioMixingCurrentPosition() {
        if (mixingState == Constants.AUDIO_MIXING_STATE_PLAYING) {
            // The position comes from the clock, not from a decoder; for example, resumed at 5000
            // ms with 2000 ms elapsed, it gives 7000 ms.
            int position = mixingPosition + (int) (SystemClock.uptimeMillis() - mixingStartedAt);
            return mixingDuration > 0 ? Math.min(position, mixingDuration) : position;
        }
        return mixingState == Constants.AUDIO_MIXING_STATE_PAUSED ? mixingPosition : 0;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mixingState == Constants.AUDIO_MIXING_STATE_STOPPED) {
            return -3;
        }
        mixingPosition = Math.max(0, mixingDuration > 0 ? Math.min(pos, mixingDuration) : pos);
        mixingStartedAt = SystemClock.uptimeMillis();
        if (mixingState == Constants.AUDIO_MIXING_STATE_PLAYING) {
            scheduleMixingEnd();
        }
        return 0;
    }

    public synchronized int getAudioMixingDuration() {
        return mixingFile == null ? 0 : mixingDuration;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        mixingVolume = Math.max(0, Math.min(100, volume));
        return 0;
    }

    public synchronized int getAudioMixingPublishVolume() {
        return mixingVolume;
    }
}
