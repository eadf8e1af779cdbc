/*
 * Wraps a single Agora RtcEngine for a voice room: one process-wide instance owns the engine, a
 * background HandlerThread and an AudioMixer that plays a file into the channel. The expected
 * order is getInstance, initEngine, then joinChannel. Every engine call is skipped while the
 * engine is null. EventHandler receives engine callbacks, stores the local uid, and forwards join,
 * leave, mute, role and volume events to the listener cast as ChatRoomManager.AudioListener. Flag
 * resets and all mixer state changes are posted to the one handler thread, so they run there in
 * order. The channelJoining and channelJoined flags gate joining, role changes and
 * stopMixingIfActive.
 */
package com.dorraro.voice;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import app.chatroom.callback.ActivityRunnable;
import app.chatroom.callback.ChatRoomTask;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.DeferredCallTask;
import app.chatroom.callback.StorageInitTask;
import app.provider.DeferredRunnable;
import app.provider.RunnableDispatcher;
import app.chatroom.BuddyEntry;
import app.game.state.GenericTask;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;

import java.util.HashMap;

public final class RoomRtcManager {
    final private String tag = RoomRtcManager.class.getSimpleName();
    private Context context;
    /**
     * Created lazily by getInstance and then shared for the life of the process.
     */
    private static RoomRtcManager instance = null;
    private RtcEngine engine;
    private RoomAudioListener listener;
    final private Handler handler;
    /**
     * Set in onJoinChannelSuccess. Volume reports use it in place of uid 0, and role changes and
     * muteLocalAudio report it to the listener.
     */
    private int localUid;
    /**
     * channelJoining is set when a join is requested. Both flags are cleared by leaveChannel and
     * by the task that onLeaveChannel posts. Together they block a second join request.
     */
    public boolean channelJoined = false;
    public boolean channelJoining = false;
    final private AudioMixer mixer;
    /**
     * Handed to RtcEngine.create in initEngine, so every engine callback arrives here.
     */
    private IRtcEngineEventHandler eventHandler = new EventHandler();

    final class EventHandler extends IRtcEngineEventHandler {

        /**
         * Exposed so ActionRunnable action 3 can reach the manager's flags from the posted task.
         */
        final RoomRtcManager outer = RoomRtcManager.this;

        @Override
        public final void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            // The flags are cleared on the handler thread, the same thread that runs the mixer
            // work.
            getHandlerOf(RoomRtcManager.this).post(new ActionRunnable(this, 3));
        }

        @Override
        public final void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // Only entries with a volume above zero count as speaking. Each one found on a seat
            // with a non-empty key posts its own ActivityRunnable, so a report with three speakers
            // can post three.
            for (AudioVolumeInfo info : speakers) {
                if (info.volume > 0) {  //speaking
                    int uid = info.uid;
                    // uid 0 in a report refers to the local user, so it is swapped for the uid
                    // stored at join time.
                    if (uid == 0) {
                        uid = getLocalUid(RoomRtcManager.this);
                    }
                    if (getListenerOf(RoomRtcManager.this) != null) {
                        ChatRoomManager.AudioListener callback = (ChatRoomManager.AudioListener) getListenerOf(RoomRtcManager.this);
                        if (ChatRoomManager.getView(callback.outer) != null) {
                            BuddyEntry entry = ChatRoomManager.findSeatUser(callback.outer, uid);
                            // A lookup that finds no seat gives an empty key, which the isEmpty
                            // check skips, so speakers not on a seat post nothing.
                            String key = entry == null ? "" : entry.getKey();
                            if (!TextUtils.isEmpty(key)) {
                                BaseChatRoomActivity baseChatRoomActivity = (BaseChatRoomActivity) ChatRoomManager.getView(callback.outer);
                                baseChatRoomActivity.runOnUiThread(new ActivityRunnable(0, baseChatRoomActivity, key));
                            }
                        }
                    }
                }
            }
        }

        @Override
        public final void onAudioMixingStateChanged(int state, int reason) {
            super.onAudioMixingStateChanged(state, reason);
            final AudioMixer m = getMixerOf(RoomRtcManager.this);
            // The mixer's state is updated on the handler thread with the other AudioMixer work,
            // not on the callback's thread.
            getHandlerOf(m.owner()).post(() -> {
                AudioMixer.onMixingState(m, state, reason);
            });
            if (getListenerOf(RoomRtcManager.this) != null) {
                ChatRoomManager.AudioListener callback = (ChatRoomManager.AudioListener) getListenerOf(RoomRtcManager.this);
                if (ChatRoomManager.getView(callback.outer) != null) {
                    ChatRoomManager.getView(callback.outer).getClass();
                }
            }
        }

        @Override
        public final void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            logCall(RoomRtcManager.this);

            String info = "onUserOffline %d";
            Object[] args = new Object[1];
            args[0] = (int) uid;
            String.format(info, args);

            // A user going offline is reported as no longer publishing.
            if (getListenerOf(RoomRtcManager.this) != null) {
                ((ChatRoomManager.AudioListener) getListenerOf(RoomRtcManager.this)).onPublishStateChanged(uid, false);
            }
        }

        @Override
        public final void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            logCall(RoomRtcManager.this);
            String.format("onJoinChannelSuccess %s %d", channel, uid);
            // The uid is stored before the posted task runs, so later volume reports with uid 0
            // and role callbacks resolve to it.
            setLocalUid(RoomRtcManager.this, uid);
            getHandlerOf(RoomRtcManager.this).post(new TaskRunnable(4, this, channel));
        }

        @Override
        public final void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            logCall(RoomRtcManager.this);
            String.format("onClientRoleChanged %d %d", oldRole, newRole);

            if (getListenerOf(RoomRtcManager.this) != null) {
                // Only the audience and broadcaster roles map to a publish flag; any other role
                // value is ignored.
                if (newRole == Constants.CLIENT_ROLE_AUDIENCE) {
                    ((ChatRoomManager.AudioListener) getListenerOf(RoomRtcManager.this)).onPublishStateChanged(getLocalUid(RoomRtcManager.this), false);
                } else if (newRole == Constants.CLIENT_ROLE_BROADCASTER) {
                    ((ChatRoomManager.AudioListener) getListenerOf(RoomRtcManager.this)).onPublishStateChanged(getLocalUid(RoomRtcManager.this), true);
                }
            }
        }

        @Override
        public final void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            logCall(RoomRtcManager.this);
            String.format("onUserJoined %d", uid);
            // A remote user who joins is reported as publishing.
            if (getListenerOf(RoomRtcManager.this) != null) {
                ((ChatRoomManager.AudioListener) getListenerOf(RoomRtcManager.this)).onPublishStateChanged(uid, true);
            }
        }

        @Override
        public final void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            logCall(RoomRtcManager.this);
            String format = "onUserMuteAudio %d %b";
            Object[] args = new Object[2];
            args[0] = uid;
            args[1] = muted;
            String.format(format, args);
            if (getListenerOf(RoomRtcManager.this) != null)
                ((ChatRoomManager.AudioListener) getListenerOf(RoomRtcManager.this)).onAudioStateChanged(uid, muted);
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            super.onUserInfoUpdated(uid, userInfo);
            logCall(RoomRtcManager.this);
            String.format("onUserUpdated %d", uid + ":" + userInfo.userAccount);
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid, userAccount);
            logCall(RoomRtcManager.this);
            String.format("on local user registerd %s %d", userAccount, uid);
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public final void onRequestAudioFileInfo(AudioFileInfo info, int error) {
            super.onRequestAudioFileInfo(info, error);
            final AudioMixer mixer = getMixerOf(RoomRtcManager.this);
            getHandlerOf(mixer.owner()).post(new GenericTask(mixer, error, 2, info));
        }
    }

    /**
     * Listener for the channel's audio events; implemented by ChatRoomManager.AudioListener.
     */
    public interface RoomAudioListener {
    }

    /**
     * Keeps the application context so the singleton does not hold on to an Activity. It also
     * starts a dedicated HandlerThread whose looper backs the handler, and every post in this
     * class, the mixer's included, lands there.
     */
    private RoomRtcManager(Context mContext) {
        context = mContext.getApplicationContext();
        HandlerThread thread = new HandlerThread("RoomRtcHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
        mixer = new AudioMixer();
    }

    static void logCall(RoomRtcManager mgr) {
        String msg = mgr.tag;
    }

    static void setLocalUid(RoomRtcManager mgr, int localUid) {
        mgr.localUid = localUid;
    }

    static Handler getHandlerOf(RoomRtcManager mgr) {
        return mgr.handler;
    }

    static int getLocalUid(RoomRtcManager mgr) {
        return mgr.localUid;
    }

    static RtcEngine getEngineOf(RoomRtcManager mgr) {
        return mgr.engine;
    }

    static RoomAudioListener getListenerOf(RoomRtcManager mgr) {
        return mgr.listener;
    }

    static AudioMixer getMixerOf(RoomRtcManager mgr) {
        return mgr.mixer;
    }

    /**
     * The first caller's context is the one kept; later calls return the same instance whatever
     * context they pass. The null check is repeated inside the lock, so two threads racing past
     * the outer check still create only one manager.
     */
    public static RoomRtcManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RoomRtcManager.class) {
                if (instance == null) {
                    instance = new RoomRtcManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Creates the engine only once. If creation throws, engine stays null and every method that
     * checks it does nothing. The profile and volume-report settings are applied again on each
     * call once the engine exists.
     */
    public void initEngine() {
        if (engine == null) {
            try {
                engine = RtcEngine.create(context, "YOUR_AGORA_APP_ID", eventHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (engine != null) {
            engine.setChannelProfile(1);
            engine.setAudioProfile(4, 8);
            // Asks for a volume report every 500 ms; these reports drive onAudioVolumeIndication.
            engine.enableAudioVolumeIndication(500, 3, false);
        }
    }

    /**
     * Does nothing while a join is pending or done. channelJoining is set right after the request,
     * so a repeat call is ignored until the flags are cleared.
     */
    public static void joinChannel(RoomRtcManager manager, String token, String channelName, int audienceUid) {
        if (manager.engine != null && !manager.channelJoined && !manager.channelJoining) {
            manager.engine.joinChannel(token, channelName, null, audienceUid);
            manager.channelJoining = true;
        }
    }

    /**
     * The role switch comes first because setClientRole acts only while channelJoined is true;
     * clearing the flags first would skip it. The listener is then told the current user stopped
     * publishing, with resolveIconId of that user as the uid. The mixer stops and keeps its
     * position before the engine leaves.
     */
    public static void leaveChannel(RoomRtcManager manager) {
        if (manager.engine != null) {
            manager.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            if (manager.listener != null) {
                ((ChatRoomManager.AudioListener) manager.listener).onPublishStateChanged(ChatRoomUtils.resolveIconId(ChatRoomUtils.currentUser), false);
            }
            manager.channelJoined = false;
            manager.channelJoining = false;
            manager.mixer.stopIfPlaying();
            manager.engine.leaveChannel();
        }
    }

    /**
     * Returns at once when neither joined nor joining. Otherwise it posts ActionTaskRunnable with
     * code 3, which falls to that class's default branch and calls leaveChannel on the handler
     * thread.
     */
    public void stopMixingIfActive() {
        if (!channelJoined && !channelJoining) {
            return;
        }
        handler.post(new ActionTaskRunnable(this, 3));
    }

    public void muteAllRemoteAudio(boolean lg) {
        if (engine != null) {
            engine.muteAllRemoteAudioStreams(lg);
        }
    }

    public void muteLocalAudio(boolean lg) {
        if (engine != null) {
            engine.muteLocalAudioStream(lg);
            final AudioMixer m = mixer;
            getHandlerOf(m.owner()).post(new DeferredCallTask(m, lg));
        }
        // The listener hears about the change even when the engine is null, because this check
        // sits outside the engine check.
        if (listener != null) {
            ((ChatRoomManager.AudioListener) listener).onAudioStateChanged(localUid, lg);
        }
    }

    public void setClientRole(int role) {
        // Needs both an engine and channelJoined. The mixer then receives a StorageInitTask on the
        // handler thread that says whether the new role is broadcaster.
        if (engine != null && channelJoined) {
            engine.setClientRole(role);
            final AudioMixer mixer = this.mixer;
            getHandlerOf(mixer.owner()).post(new StorageInitTask(0, mixer, role == Constants.CLIENT_ROLE_BROADCASTER));
        }
    }

    public void startMixing(String file, String uri) {
        if (engine != null) {
            // file becomes the display name and uri the path inside playFile, and playback starts
            // at position 0.
            mixer.playFile(0, file, uri);
        }
    }

    public void stopMixing() {
        if (engine != null) {
            mixer.postStop();
        }
    }

    public AudioMixer getMixer() {
        return mixer;
    }

    public void playAudioEffect(int type, String trackId, String path) {
        handler.post(new DeferredRunnable(this,path,trackId,type));
    }

    public void setListener(RoomAudioListener listener) {
        this.listener = listener;
    }

    /**
     * Tracks one mixing file for the engine. currentFiles is the file last started, pendingFiles
     * is a request queued behind the ready gate, and position is the last known offset in ms, used
     * to restart after a stop. state holds the engine's last pair of state and reason and drives
     * isPlaying and stopped.
     */
    public final class AudioMixer {
        final private HashMap<String, Integer> durations = new HashMap<>(); //<path, duration>
        final public androidx.lifecycle.MutableLiveData<int[]> stateLiveData = new androidx.lifecycle.MutableLiveData<>();            //int[2] = [mixingState, reason]
        final public androidx.lifecycle.MutableLiveData<String[]> titleLiveData = new androidx.lifecycle.MutableLiveData<>();         //String[2] = [name, duration]
        /**
         * onRoleChanged and resetPlayback write this same pair back.
         */
        private int[] state = {713, 724};                               //[state, reason]
        /**
         * -1 means no volume has been set, so onMixingState leaves the engine's volume alone.
         */
        private int volume = -1;
        private int position = 0;
        public boolean inPlay = false;
        private String[] currentFiles = null;                           //[name, path]
        private String[] pendingFiles = null;   //queued while not ready
        /**
         * startTime and pauseTime anchor the estimate in getCurrentPosition. startTime is uptime
         * minus position at the last sync, and pauseTime is the uptime of that sync; -1 means no
         * sync has happened yet.
         */
        private long startTime = -1;
        private long pauseTime = -1;
        /**
         * This is the gate in setFiles: it is false from a start until onFileReady sets it again.
         */
        private boolean ready = true;
        /**
         * stopIfPlaying, onRoleChanged and resetPlayback set this directly after stopping the
         * engine; onMixingState recomputes it from isPlaying.
         */
        private boolean stopped = true;
        private boolean paused = false;
        /**
         * Set when publishing turns on in state 710. Only while it is set does a later publish-off
         * in state 711 post the pause check.
         */
        private boolean resumeOnReady = false;

        public AudioMixer() {
            // postValue lets the handler-thread methods publish too. LiveData delivers on the main
            // thread, and posts that land before delivery collapse to the last one.
            stateLiveData.postValue(state);
        }

        private RoomRtcManager owner() {
            return RoomRtcManager.this;
        }

        public final boolean isPlaying() {
            int state = this.state[0];
            return state == 710 || state == 711;  //playing or paused
        }

        public final int getCurrentPosition() {
            // Outside state 710 the saved position is returned as is.
            if (state[0] != 710) {
                return position;
            }
            final long now = SystemClock.uptimeMillis();
            // Within 800 ms of the last sync, the position is estimated from uptime instead of
            // asking the engine.
            if (startTime >= 0
                    && now - pauseTime <= 800) {
                return (int) (now - startTime);
            }
            //retrieve from engine
            int position = getEngineOf(RoomRtcManager.this).getAudioMixingCurrentPosition();
            if (position < 0) {
                position = 0;
            }
            // Example: the engine reports 5000 at uptime 20000, so startTime becomes 15000. A call
            // at 20300 returns 5300 without the engine, while one at 20900 is past the 800 ms
            // window and queries it again.
            pauseTime = now;
            startTime = now - position;
            return position;
        }

        public final void stopIfPlaying() {
            if (RoomRtcManager.getEngineOf(RoomRtcManager.this) == null) {
                return;
            }
            // The position is saved before stopping, so onResumeRequested or onRoleChanged can
            // restart from the same place.
            if (!stopped) {
                int pos = getCurrentPosition();
                if (pos >= 0) {
                    position = pos;
                }
                RoomRtcManager.getEngineOf(RoomRtcManager.this).stopAudioMixing();
                stopped = true;
            }
        }

        /**
         * The position travels as a string in slot 2 so onFileReady can parse it back when
         * replaying a queued request. For example, playFile(1500, "song", "a.mp3") packs ["song",
         * "a.mp3", "1500"].
         */
        public final void playFile(int position, String name, String filepath) {
            String[] grp = new String[3];
            grp[0] = name;
            grp[1] = filepath;
            grp[2] = String.valueOf(position);  //position
            RoomRtcManager.getHandlerOf(RoomRtcManager.this).post(new GenericTask(this, grp, position));
        }

        /**
         * While ready, this starts the engine on grp[1] at startPos, records grp as current,
         * closes the gate and schedules ChatRoomTask action 3 on the handler thread 800 ms later.
         * While not ready, the request replaces any pending one, so only the newest of several
         * quick requests survives. With no engine, the request is dropped and the gate stays open.
         */
        public static void setFiles(AudioMixer mixer, String[] grp, int startPos) {
            if (mixer.ready) {
                if (getEngineOf(mixer.owner()) == null) {
                    return;
                }
                getEngineOf(mixer.owner()).startAudioMixing(grp[1], false, false, -1, startPos);
                mixer.currentFiles = grp;
                mixer.ready = false;
                getHandlerOf(mixer.owner()).postDelayed(new ChatRoomTask(mixer, 3), 800);
            } else {
                mixer.pendingFiles = grp;
            }
        }

        static public void onMixingState(AudioMixer me, int state, int errorCode) {
            // A fresh array is stored each time, so a value already posted to stateLiveData is not
            // changed later.
            me.state = new int[]{state, errorCode};
            me.stopped = !me.isPlaying();
            me.stateLiveData.postValue(me.state);
            // On state 710 a volume saved by setVolume is applied again, and the title is posted
            // with the engine's duration. The name is empty when no file is recorded.
            if (state == 710) {
                if (RoomRtcManager.getEngineOf(me.owner()) != null && me.volume >= 0) {
                    RoomRtcManager.getEngineOf(me.owner()).adjustAudioMixingVolume(me.volume);
                }
                me.titleLiveData.postValue(
                        new String[]{
                                me.currentFiles == null || me.currentFiles.length == 0 ? "" : me.currentFiles[0],
                                String.valueOf(RoomRtcManager.getEngineOf(me.owner()).getAudioMixingDuration())}
                );  //duration
            }
        }

        /**
         * Clears the gate and replays a pending request, if any, through playFile, which posts it
         * to setFiles again.
         */
        static public void onFileReady(AudioMixer mixer) {
            // ready is set before the replay, so the request that playFile posts passes the gate
            // instead of being queued again.
            mixer.ready = true;
            final String[] files;
            if ((files = mixer.pendingFiles) != null) {
                mixer.pendingFiles = null;
                mixer.playFile(Integer.parseInt(files[2]), files[0], files[1]);
                return;
            }
        }

        public static void onAudioFileInfo(AudioMixer mixer, int errCode, IRtcEngineEventHandler.AudioFileInfo audioFileInfo) {
            // Only successful lookups are cached; a later result for the same path overwrites the
            // stored duration.
            if (errCode == 0) {
                mixer.durations.put(audioFileInfo.filePath, audioFileInfo.durationMs);
            }
        }

        public static void onResumeRequested(AudioMixer mixer) {
            if (RoomRtcManager.getEngineOf(mixer.owner()) == null) {
                return;
            }
            mixer.paused = false;
            // A stopped mixer restarts from the saved position through playFile, but only if a
            // file is set; a running one is resumed in the engine.
            if (mixer.stopped) {
                if (mixer.currentFiles != null) {
                    mixer.playFile(mixer.position, mixer.currentFiles[0], mixer.currentFiles[1]);
                }
            } else {
                RoomRtcManager.getEngineOf(mixer.owner()).resumeAudioMixing();
            }
        }

        public static void pauseMixing(AudioMixer mixer) {
            if (RoomRtcManager.getEngineOf(mixer.owner()) == null) {
                return;
            }
            mixer.paused = true;
            // The position is read before the engine is told to pause, while state still shows
            // playback, so the engine-backed value is saved.
            mixer.position = mixer.getCurrentPosition();
            RoomRtcManager.getEngineOf(mixer.owner()).pauseAudioMixing();
        }

        public final int getPublishVolume() {
            if (RoomRtcManager.getEngineOf(RoomRtcManager.this) == null) {
                return 0;
            }
            return RoomRtcManager.getEngineOf(RoomRtcManager.this).getAudioMixingPublishVolume();
        }

        public static void seekTo(AudioMixer mixer, int pos) {
            if (getEngineOf(mixer.owner()) != null) {
                // Example, in state 710: seekTo(30000) at uptime 100000 sets startTime to 70000,
                // so getCurrentPosition at 100200 returns 30200 without asking the engine. When
                // stopped, only the saved position changes, and it is used at the next restart.
                if (!mixer.stopped) {
                    mixer.pauseTime = SystemClock.uptimeMillis();
                    mixer.startTime = mixer.pauseTime - pos;
                    getEngineOf(mixer.owner()).setAudioMixingPosition(pos);
                } else if (mixer.currentFiles != null) {
                    mixer.position = pos;
                }
            }
        }

        public static void setVolume(AudioMixer mixer, int volume) {
            if (getEngineOf(mixer.owner()) != null) {
                // The value is kept so onMixingState can apply it again on the next start.
                mixer.volume = volume;
                getEngineOf(mixer.owner()).adjustAudioMixingVolume(volume);
            }
        }

        public static void onPublishStateChanged(AudioMixer mixer, boolean lg) {
            if (getEngineOf(mixer.owner()) != null) {
                // Turning publishing on in state 710 sets resumeOnReady and posts ChatRoomTask
                // action 2; in any other state it clears the mark. Turning it off posts
                // ChatRoomTask action 1 only in state 711 with the mark still set.
                mixer.inPlay = lg;
                if (lg) {
                    if (mixer.state[0] == 710) {
                        mixer.resumeOnReady = true;
                        mixer.postStartPlayback();
                    } else {
                        mixer.resumeOnReady = false;
                    }
                } else if (mixer.state[0] == 711 && mixer.resumeOnReady) {
                    mixer.postPauseCheck();
                }
            }
        }

        public static void onRoleChanged(AudioMixer mixer, boolean isBroadcaster) {
            if (getEngineOf(mixer.owner()) != null) {
                // On becoming broadcaster, a file that is set but neither playing nor paused
                // restarts from the saved position. If the user had paused it, the mixer is
                // instead marked stopped and the pair {711, 725} is published without starting the
                // engine.
                if (isBroadcaster) {
                    mixer.inPlay = false;
                    if (mixer.currentFiles != null && !mixer.isPlaying()) {
                        if (!mixer.paused) {
                            mixer.playFile(mixer.position, mixer.currentFiles[0], mixer.currentFiles[1]);
                        } else {
                            mixer.stopped = true;
                            mixer.state = new int[]{711, 725};
                            mixer.stateLiveData.postValue(mixer.state);
                        }
                    }
                } else {
                    // Leaving the broadcaster role saves the position and stops a running mix,
                    // then publishes the initial pair in either case.
                    if (!mixer.stopped) {
                        int pos = mixer.getCurrentPosition();
                        if (pos >= 0) {
                            mixer.position = pos;
                        }
                        getEngineOf(mixer.owner()).stopAudioMixing();
                        mixer.stopped = true;
                    }
                    mixer.state = new int[]{713, 724};
                    mixer.stateLiveData.postValue(mixer.state);
                }
            }
        }

        public static void resetPlayback(AudioMixer mixer) {
            if (getEngineOf(mixer.owner()) != null) {
                // Unlike stopIfPlaying, this forgets the file, any pending request and the
                // position, so nothing can be resumed afterwards. The engine is told to stop
                // whether or not it was mixing.
                mixer.currentFiles = null;
                mixer.pendingFiles = null;
                mixer.position = 0;
                mixer.state = new int[]{713, 724};
                mixer.stateLiveData.postValue(mixer.state);
                getEngineOf(mixer.owner()).stopAudioMixing();
                mixer.stopped = true;
            }
        }

        public final void postVolume(int volume) {
            // Each post helper queues work on the manager's handler thread, so callers on any
            // thread run in order with the other mixer steps; this one runs setVolume there.
            RoomRtcManager.getHandlerOf(RoomRtcManager.this).post(() -> setVolume(this, volume));
        }

        public final void postStartPlayback() {
            RoomRtcManager.getHandlerOf(RoomRtcManager.this).post(new ChatRoomTask(this, 2));
        }

        public final void postPauseCheck() {
            RoomRtcManager.getHandlerOf(RoomRtcManager.this).post(new ChatRoomTask(this, 1));
        }

        public final void postPosition(int position) {
            RoomRtcManager.getHandlerOf(RoomRtcManager.this).post(
                    new RunnableDispatcher(this, position, 6));
        }

        public final void postStop() {
            RoomRtcManager.getHandlerOf(RoomRtcManager.this).post(new ChatRoomTask(this, 0));
        }
    }
}
