/*
 * Singleton that runs one voice chat room: it drives the room socket client (RoomManager) and the
 * audio engine (RoomRtcManager), and turns their events and request results into LiveData values
 * and chat-log entries held in a ChatRoomState. Public methods send requests through chatClient,
 * and their callback objects lead back to the static handlers such as onTakeSeatResult or
 * onRoomInfoLoaded. Those handlers update the ten-seat map through SeatUpdater, which queues the
 * work on a private handler thread. After each seat change, SeatUpdater joins the audio channel if
 * any open seat is held and leaves it otherwise. The attached screen (view) is cast to
 * BaseChatRoomActivity for refreshes and gift animations. clearRoomState undoes the room state
 * when leaving.
 */
package com.dorraro.voice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.voice.chatroom.R;

import app.chatroom.callback.ActivityCallback;
import app.chatroom.callback.CallbackDispatcher;
import app.chatroom.callback.ChatRoomMarker;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.DialogClickListener;
import app.chatroom.callback.FlagCallback;
import app.chatroom.callback.ForwardingResultCallback;
import app.chatroom.callback.ChatRoomRequestCallback;
import app.chatroom.callback.ListCallback;
import app.chatroom.callback.ChatRoomSaveCallback;
import app.chatroom.callback.MultiCallback;
import app.chatroom.callback.PositionCallback;
import app.chatroom.callback.ResultCallbackAdapter;
import app.chatroom.callback.ResultRouter;
import app.chatroom.callback.StateCallback;
import app.chatroom.callback.SwitchCallback;

import app.chatroom.BuddyEntry;
import app.chatroom.ChatRequest;
import app.chatroom.ChatRoomDetail;
import app.chatroom.ChatRoomInfo;
import app.chatroom.ChatRoomState;
import app.chatroom.RoomSeat;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.TrackingInstant;

import callback.ResultCallback;

import app.chatroom.dialog.DialogUtils;
import app.chatroom.dialog.DispatchListener;

import app.ui.listeners.GiftConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import app.net.ApiRequest;
import app.net.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.provider.SafeCallTask;

import chatroom.BlockRequest;
import chatroom.MemberListRequest;
import chatroom.ReportRequest;
import chatroom.RoomApi;
import chatroom.RoomUpdateRequest;

/**
 * Its state is touched from the main thread, from request callbacks and from the ch_manage thread.
 * LiveData written off the main thread goes through postValue. setLocked, setRoomNotice and
 * removeFromList call setValue directly, so LiveData requires their callers to be on the main
 * thread; other setValue calls are wrapped in runOnUiThread or a main-looper Handler.
 */
public final class ChatRoomManager {

    /**
     * Success code; the handlers below test the literal 0 rather than this constant.
     */
    public static final int CODE_OK = 0;

    /**
     * Set once by getInstance and never reset in this class, so the manager, its handler thread
     * and its clients live as long as the process.
     */
    private static ChatRoomManager instance;

    /**
     * The attached room screen, or null. Every use casts it to BaseChatRoomActivity, so any marker
     * passed to setView must be one. Whether it is null is also passed to messages.dispatch as the
     * second argument.
     */
    private ChatRoomMarker view;

    /**
     * Application context only, so the long-lived singleton holds no Activity.
     */
    private final Context appContext;
    private final RoomManager chatClient;
    private final RoomRtcManager micController;
    /**
     * Runs on the ch_manage HandlerThread; SeatUpdater and the admin and room-info handlers post
     * their seat and speaker work here, so that work runs in posting order.
     */
    private final Handler workHandler;

    /**
     * Working copy of the room's admin keys. speakerIdsLive never gets this set itself:
     * updateSpeakerSet publishes a fresh copy and syncSpeakers publishes detail.admins, so
     * observers never see later in-place edits.
     */
    private final HashSet<String> speakerIds = new HashSet<>();
    /**
     * Pairs of (user key, time of the last announced join), used only by shouldShowJoin, which
     * keeps at most one pair per key. clearRoomState empties it.
     */
    private final ArrayList<Pair<String, Long>> joinTimes = new ArrayList<>();

    /**
     * Chat log, the ten seat slots and the per-user mic flags (key to muted state). Several seat
     * actions go ahead only when messages.isDefaultName() is true or the current user is in
     * speakerIds.
     */
    private final ChatRoomState messages = new ChatRoomState();
    /**
     * The latest room detail. Setters change the held object in place and set it again so that
     * observers are notified.
     */
    private final MutableLiveData<ChatRoomDetail> roomInfo = new MutableLiveData<>();
    /**
     * Gift rows read by flushPendingGifts: index 0 room key, 1 sender, 2 receiver, 3 gift, 5 time
     * in milliseconds, 6 count.
     */
    private final ArrayList<String[]> pendingGifts = new ArrayList<>();
    /**
     * fetchRoomInfo resets it to one empty string; a block event posts {user key, name, image,
     * number}.
     */
    private final MutableLiveData<String[]> statusPair = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mutedState = new MutableLiveData<>();
    /**
     * Holds {room key, count}. It is posted only by join and leave events and by onRoomInfoLoaded,
     * and only when their timestamp is newer than lastTimestamp.
     */
    private final MutableLiveData<String[]> joinEvent = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<BuddyEntry>> userList = new MutableLiveData<>();
    private final MutableLiveData<Set<String>> speakerIdsLive = new MutableLiveData<>();
    /**
     * Holds {bants, ts} from the last ban event.
     */
    private final MutableLiveData<long[]> banTimes = new MutableLiveData<>();
    /**
     * What the room screen observes: a (user key, mic state) pair, a changed seat index, and the
     * key of a member whose details changed (null for the whole list). Each is set on the main
     * thread, so no change is lost to coalescing.
     */
    private final MutableLiveData<Pair<String, Boolean>> micStates = new MutableLiveData<>();
    /**
     * Index of the last seat changed, set only through notifySeatUpdated.
     */
    private final MutableLiveData<Integer> seatUpdates = new MutableLiveData<>();
    /**
     * Key of a member whose details changed, or null to redraw the whole member list.
     */
    private final MutableLiveData<String> memberUpdates = new MutableLiveData<>();

    /**
     * True from a successful room entry until clearRoomState; refreshIfLoaded reloads only while
     * it holds.
     */
    private boolean roomLoaded = false;
    /**
     * Starts at -1 so the first event with a non-negative timestamp passes the newer-than test.
     * Example: after a join at 1000 sets it, a leave stamped 900 posts nothing. clearRoomState
     * does not reset it.
     */
    private long lastTimestamp = -1L;
    /**
     * Set by onRoomEntered and passed to playAudioEffect in flushSeats.
     */
    private String channelToken = null;
    private final SeatUpdater seatUpdater;
    /**
     * Points cost per seat, index 0 to 9. It is filled by onSeatPricesLoaded, and 0 means free.
     * moveToSeat and onSeatTakeResult charge 0 whenever messages.isDefaultName() is true.
     */
    private final int[] seatPrices;

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    private ChatRoomManager(Context context) {
        // The application context is taken before anything else so that no caller's Activity is
        // kept.
        this.appContext = context.getApplicationContext();
        HandlerThread handlerThread = new HandlerThread("ch_manage");
        // The thread must be started before getLooper, which waits for it to have a looper.
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        // SeatUpdater posts to workHandler, so it can only be built after the handler exists.
        seatUpdater = new SeatUpdater(workHandler);
        GiftConfig.baseUrl = "https://cdn.example/";
        // The audio engine is started and given its listener before the room connection begins, so
        // its events from the first moment reach AudioListener.
        micController = RoomRtcManager.getInstance(context);
        micController.initEngine();
        micController.setListener(new AudioListener());
        chatClient = RoomManager.getInstance(context);
        // The listener is set before connecting: the connection's status casts it (RoomManager).
        chatClient.setRoomListener(new RoomListenerImpl());
        // Without a host session, connecting waits for the session callback; onConnected
        // connects once the code is 0 and a session exists.
        if (ChatRoomUtils.hasHostSession()) {
            chatClient.connect(AppConfig.sessionToken);
        } else {
            ChatSession.addCallback(new SafeCallTask(new CallbackDispatcher(this, 3)));
        }
        // All ten seats are free (0) until onSeatPricesLoaded fills real prices.
        seatPrices = new int[10];
        Arrays.fill(seatPrices, 0);
        // Observers get an empty, non-null set before the first admin sync.
        speakerIdsLive.postValue(new HashSet<>());
    }

    /**
     * The first call builds the manager, and the constructor connects, so isChangeRoom is ignored
     * on that call. Later calls switch rooms on the existing client only when isChangeRoom is
     * true. Creation is double-checked under the class lock, so two threads racing on the first
     * call still build one manager.
     */
    public static ChatRoomManager getInstance(Context context, boolean isChangeRoom) {
        ChatRoomManager current = instance;
        if (current == null) {
            synchronized (ChatRoomManager.class) {
                if (instance == null) {
                    instance = new ChatRoomManager(context);
                }
            }
        } else if (isChangeRoom) {
            current.chatClient.changeRoom(AppConfig.sessionToken);
        }
        return instance;
    }

    public final void connect(ActivityCallback activityCallback) {
        // Connects with the current session token and hands activityCallback to the client to
        // report back.
        chatClient.connectAndReport(activityCallback, AppConfig.sessionToken);
    }

    /**
     * Reloads the current room's detail without the welcome messages (first-load flag false).
     * loadRoomInfo does nothing when the room key is empty.
     */
    public final void refreshIfLoaded() {
        if (roomLoaded) {
            loadRoomInfo(chatClient.getRoomKey(), false);
        }
    }

    /**
     * Acts only when the screen actually changes. When a screen attaches while a room is open and
     * pendingGifts is not empty, a DispatchRunnable for that screen is posted to the main looper,
     * so it runs after this call returns and not inside it.
     */
    public final void setView(ChatRoomMarker chatmarker) {
        if (view != chatmarker) {
            view = chatmarker;
            if (chatmarker != null && !TextUtils.isEmpty(getCurrentRoomId()) && pendingGifts.size() > 0) {
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(4, this, chatmarker));
            }
        }
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    public final MutableLiveData<long[]> getBanTimes() {
        return banTimes;
    }

    public final MutableLiveData<String[]> getStatusPair() {
        return statusPair;
    }

    public final ChatRoomState getMessages() {
        return messages;
    }

    /**
     * Read from chatClient on each call; nothing is cached here.
     */
    public final String getCurrentRoomId() {
        return chatClient.getRoomKey();
    }

    public final MutableLiveData<Set<String>> getSpeakerIdsLive() {
        return speakerIdsLive;
    }

    public final MutableLiveData<ArrayList<BuddyEntry>> getUserList() {
        return userList;
    }

    public final MutableLiveData<ChatRoomDetail> getRoomInfo() {
        return roomInfo;
    }

    public final MutableLiveData<Pair<String, Boolean>> getMicStates() {
        return micStates;
    }

    public final MutableLiveData<Integer> getSeatUpdates() {
        return seatUpdates;
    }

    public final MutableLiveData<String> getMemberUpdates() {
        return memberUpdates;
    }

    public final MutableLiveData<Boolean> getMutedState() {
        return mutedState;
    }

    public final MutableLiveData<String[]> getJoinEvent() {
        return joinEvent;
    }

    public final RoomRtcManager getMicController() {
        return micController;
    }

    /**
     * speakerIds holds the room's admin ids as filled by syncSpeakers and updateSpeakerSet, so this
     * also gates owner-style seat actions.
     */
    public final boolean isSpeaker(String str) {
        return speakerIds.contains(str);
    }

    /**
     * Stores whether the current user follows the room and republishes the detail, so the follow
     * button and the follower count change at once. Other rooms' details are left alone.
     */
    public final void setFollowed(String roomId, boolean followed) {
        // The followed != followed test keeps repeated calls from counting twice.
        ChatRoomDetail detail = roomInfo.getValue();
        if (detail != null && TextUtils.equals(roomId, detail.key) && detail.followed != followed) {
            detail.followed = followed;
            // The count never goes below zero. Example: a count of 0 with an unfollow gives max(0,
            // -1) = 0, and 41 with a follow gives 42.
            detail.followerCount = Math.max(0, detail.followerCount + (followed ? 1 : -1));
            // the follow request's result comes on its worker thread
            roomInfo.postValue(detail);
        }
    }

    /** Blocks a member from the current room; onUserBlocked then clears the member's seat. */
    public final void blockUser(ResultCallback callback, String userId) {
        // The room key is read at call time, and the fourth argument true is passed as is to
        // BlockRequest.
        BlockRequest.blockUser(appContext, getCurrentRoomId(), userId, true, new ListCallback(this, userId, callback, 0));
    }

    // ── Room requests ─────────────────────────────────────────────────────────

    public final void requestJoin(Activity activity, String password, int seat, String roomId, ActivityCallback activityCallback) {
        // The seat, password and room id go to chatClient.sendGift. ChatRoomRequestCallback
        // receives the activity and the same values, so it can act on the result.
        chatClient.sendGift(seat, new ChatRoomRequestCallback(this, activity, password, roomId, seat, activityCallback), password, roomId);
    }

    public final void notifyRoomChanged(String roomId, boolean z) {
        // Posted to the main looper because updateRoomFlag uses setValue, which LiveData allows
        // only there.
        new Handler(Looper.getMainLooper()).post(() -> updateRoomFlag(this, roomId, z));
    }

    public final void sendAnnouncement(DispatchListener dispatchListener, String str) {
        // Sends str as the announcement argument for the current room, with the two preceding
        // arguments null. ListCallback carries str and the listener to the result.
        RoomApi.updateRoomInfo(appContext, getCurrentRoomId(), null, null, str, new ListCallback(this, str, dispatchListener, 0));
    }

    public final void sendMessage(String str) {
        RoomManager roomManager = chatClient;
        if (roomManager == null) {
            return;
        }
        // MultiCallback gets the text, so the result path still has it once the send finishes.
        roomManager.sendMessage(new MultiCallback(1, this, str), str);
    }

    /**
     * statusPair is reset to a single empty string before entering. The returned holder is the one
     * onRoomEntered sets the result code on.
     */
    public final MutableLiveData<Integer> fetchRoomInfo(String roomId, String password) {
        // The returned holder gets no value at once: onRoomEntered posts the result code to it, on
        // success and on failure alike.
        ExecutorService executor = TrackingInstant.executor;
        statusPair.postValue(new String[]{""});
        MutableLiveData<Integer> roomLiveData = new MutableLiveData<>();
        RoomManager roomManager = chatClient;
        // ChatRoomUtils.currentToken and currentRegion are passed as the name and avatar arguments
        // of joinRoom, with iconVersion first.
        String name = ChatRoomUtils.currentToken;
        String avatar = ChatRoomUtils.currentRegion;
        roomManager.joinRoom(ChatRoomUtils.iconVersion, new ResultRouter(1, this, roomLiveData, roomId), roomId, name, avatar, password);
        return roomLiveData;
    }

    /**
     * An empty key is ignored. The result goes to onRoomInfoLoaded with z unchanged: onRoomEntered
     * passes true for the first load after entering, and refreshes and reloads pass false.
     */
    private void loadRoomInfo(String str, boolean z) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        RoomUpdateRequest.update(appContext, str, true, false, (code, obj) -> onRoomInfoLoaded(this, z, code, obj));
    }

    /**
     * Undoes room state on leaving. Speakers go first, and the member-count decrement compares the
     * detail's key with getRoomKey before leaveRoom is called, so it uses the key as it stands
     * before leaving.
     */
    public final void clearRoomState() {
        speakerIds.clear();
        speakerIdsLive.postValue(new HashSet<>());
        ChatRoomDetail detail = roomInfo.getValue();
        if (detail != null && TextUtils.equals(detail.key, chatClient.getRoomKey())) {
            // The decrement is floored at zero: 1 becomes 0, and 0 stays 0.
            detail.userLimit = Math.max(0L, detail.userLimit - 1L);
            roomInfo.postValue(detail);
        }
        joinTimes.clear();
        // The room connection is left first, then the audio channel, then any mixing.
        chatClient.leaveRoom();
        RoomRtcManager.leaveChannel(micController);
        micController.stopMixingIfActive();
        roomLoaded = false;
        userList.postValue(new ArrayList<>());
        // Cancels the pending idle flush and the long timer, so neither fires after leaving.
        seatUpdater.stopTimers();
        messages.clear();
        ExecutorService executor = TrackingInstant.executor;
    }

    // ── Room state ────────────────────────────────────────────────────────────

    public final void setLocked(String str, boolean z) {
        // passwordType becomes 1 when locked and 0 when not; a detail for another room is left
        // alone.
        ChatRoomDetail detail = roomInfo.getValue();
        if (detail != null && TextUtils.equals(str, detail.key)) {
            detail.passwordType = z ? 1 : 0;
            roomInfo.setValue(detail);
        }
    }

    /** Shows a newly uploaded room avatar at once, for the room it was uploaded to. */
    public final void setAvatar(String roomId, String imageUrl) {
        ChatRoomDetail detail = roomInfo.getValue();
        if (detail != null && TextUtils.equals(roomId, detail.key)) {
            detail.imageUrl = imageUrl;
            roomInfo.postValue(detail);
        }
    }

    /**
     * Replaces the announcement only on the detail of the named room. It uses setValue, so it runs
     * on the main thread.
     */
    public final void setRoomNotice(String str, String str2) {
        ChatRoomDetail detail = roomInfo.getValue();
        if (detail != null && TextUtils.equals(str, detail.key)) {
            detail.announcement = str2;
            roomInfo.setValue(detail);
        }
    }

    /**
     * Static form used by notifyRoomChanged's main-thread post. It sets featured only when the key
     * matches.
     */
    public static void updateRoomFlag(ChatRoomManager manager, String str, boolean z) {
        ChatRoomDetail detail = manager.roomInfo.getValue();
        if (detail != null && TextUtils.equals(str, detail.key)) {
            detail.featured = z;
            manager.roomInfo.setValue(detail);
        }
    }

    /**
     * Finds the member through the buddy cache and removes it by equality from a new copy of the
     * list, so observers get a new list object. Nothing happens when the key is not cached or no
     * list has been published.
     */
    public static void removeFromList(ChatRoomManager manager, String str) {
        BuddyEntry buddyEntry = ChatRoomUtils.getCachedBuddy(str);
        ArrayList<BuddyEntry> list = manager.userList.getValue();
        if (list != null && buddyEntry != null) {
            ArrayList<BuddyEntry> arrayList = new ArrayList<>(list);
            arrayList.remove(buddyEntry);
            manager.userList.setValue(arrayList);
            // More than one member left cancels the idle flush. With one or none, a new flush is
            // scheduled if the audio channel is joined.
            manager.seatUpdater.scheduleFlushIf(arrayList.size() > 1);
        }
    }

    /**
     * Replaces the set only when its contents differ, so an unchanged admin list posts nothing.
     */
    public static void syncSpeakers(ChatRoomManager manager, ChatRoomDetail detail) {
        if (!manager.speakerIds.equals(detail.admins)) {
            manager.speakerIds.clear();
            manager.speakerIds.addAll(detail.admins);
            manager.speakerIdsLive.postValue(detail.admins);
        }
    }

    /**
     * The boolean results of add and remove ensure a copy is posted only when membership really
     * changed.
     */
    public static void updateSpeakerSet(ChatRoomManager manager, boolean z, BuddyEntry buddyEntry) {
        if (z) {
            if (manager.speakerIds.add(buddyEntry.getKey())) {
                manager.speakerIdsLive.postValue(new HashSet<>(manager.speakerIds));
            }
        } else {
            if (manager.speakerIds.remove(buddyEntry.getKey())) {
                manager.speakerIdsLive.postValue(new HashSet<>(manager.speakerIds));
            }
        }
    }

    /**
     * Acts fully only for the current room. For another room, only a change to my own status does
     * anything: it fetches that room's detail and lets onAdminChanged post the notice. A change to
     * someone else in another room is ignored.
     */
    public final void setAdminStatus(String roomId, BuddyEntry buddyEntry, boolean z) {
        if (TextUtils.equals(getCurrentRoomId(), roomId)) {
            // A ChainedRunnable with the flag and the member is queued on workHandler, separately
            // from the chat notice built below.
            this.workHandler.post(new ChainedRunnable(this, z, buddyEntry));
            if (ChatRoomUtils.isCurrentUserId(buddyEntry.getKey())) {
                ChatRoomDetail detail = this.roomInfo.getValue();
                // My own notice needs the room name. When the held detail is for this room its
                // name is used at once; otherwise the detail is fetched first.
                if (detail != null && TextUtils.equals(roomId, detail.key)) {
                    try {
                        String name = detail.name;
                        String string = this.appContext.getString(z ? R.string.ch_msg_set_admin_me : R.string.ch_msg_remove_admin_me, name);
                        ChatRequest request = new ChatRequest(6, string, roomId);
                        // The second argument tells dispatch whether a screen is attached; here
                        // and below it is view != null.
                        messages.dispatch(request, this.view != null);
                        ChatRoomMarker marker = this.view;
                        if (marker != null) {
                            ((BaseChatRoomActivity) marker).refreshUi();
                        }
                    } catch (Resources.NotFoundException e) {
                        // a missing string resource only skips the notice
                    }
                } else {
                    RoomUpdateRequest.update(this.appContext, roomId, false, false, new SwitchCallback(1, this, roomId, z));
                }
            } else {
                // A null member name becomes an empty string, so the formatted notice never shows
                // "null".
                String name2 = buddyEntry.getName() == null ? "" : buddyEntry.getName();
                try {
                    String string = this.appContext.getString(z ? R.string.ch_msg_set_admin_other : R.string.ch_msg_remove_admin_other, name2);
                    ChatRequest request = new ChatRequest(4, string, buddyEntry.getKey());
                    messages.dispatch(request, this.view != null);
                    ChatRoomMarker marker = this.view;
                    if (marker != null) {
                        ((BaseChatRoomActivity) marker).refreshUi();
                    }
                } catch (Resources.NotFoundException e2) {
                    // a missing string resource only skips the notice
                }
            }
        } else if (ChatRoomUtils.isCurrentUserId(buddyEntry.getKey())) {
            RoomUpdateRequest.update(this.appContext, roomId, false, false, new SwitchCallback(1, this, roomId, z));
        }
    }

    // ── Seats ─────────────────────────────────────────────────────────────────

    /** Locks the seat; if I am sitting on it, I leave it first. */
    public final void requestSeatAt(int i) {
        ChatRoomState chatRoomState = messages;
        if (!chatRoomState.isDefaultName() && !isSpeaker(ChatRoomUtils.currentUser)) {
            return;
        }
        RoomSeat seat = chatRoomState.getSlots()[i];
        if (seat != null && !seat.isClosed()) {
            String owner = seat.getUserId();
            if (ChatRoomUtils.isCurrentUserId(owner)) {
                checkAudience(new PositionCallback(this, i), owner);
            }
        } else {
            applySeatLock(i, true, new StateCallback(2));
        }
    }

    /**
     * Same gate as requestSeatAt. The unlock is sent whatever the seat's current state.
     */
    public final void unlockSeat(int i) {
        if (!messages.isDefaultName() && !isSpeaker(ChatRoomUtils.currentUser)) {
            return;
        }
        applySeatLock(i, false, new StateCallback(3));
    }

    /** Sends the open state of all ten seats, 1 meaning open and 0 locked. */
    private void applySeatLock(int seat, boolean locked, ResultCallback callback) {
        // The server gets the whole seat state each time, built from the slots, with only the
        // target seat changed. Example: seat 2 closed, the others empty, locking seat 5 sends
        // [1,1,0,1,1,0,1,1,1,1]; unlocking seat 2 in that state sends all ones.
        int[] cost = new int[10];
        RoomSeat[] seats = this.messages.getSlots();
        for (int i = 0; i < 10; i++) {
            if (i == seat) {
                cost[i] = locked ? 0 : 1;
            } else {
                RoomSeat entry = seats[i];
                if (entry == null) {
                    cost[i] = 1;
                } else {
                    cost[i] = !entry.isClosed() ? 1 : 0;
                }
            }
        }
        // ForwardingResultCallback carries the seat, the new lock state and the caller's callback
        // to the result.
        chatClient.editSeats(cost, new ForwardingResultCallback(this, seat, locked, callback));
    }

    public final void setMuted(String str, boolean z) {
        // For me, the mute is applied only when messages already holds a mic flag for me.
        // Otherwise the call does nothing.
        if (ChatRoomUtils.isCurrentUserId(str)) {
            if (!messages.hasFlag(str)) {
                return;
            }
            micController.muteLocalAudio(z);
        } else {
            // Muting others also needs messages.isDefaultName(), which setSeatCommand checks
            // again.
            if (!messages.isDefaultName()) {
                return;
            }
            setSeatCommand(str, "mute", String.valueOf(z));
        }
    }

    /**
     * For me: leaves my seat, updates the seat map through onLeaveSeatResult, then calls the
     * caller's callback. For someone else: kicks them if the gate passes. In both cases, a user on
     * no seat makes the call return without calling resultCallback.
     */
    public final void checkAudience(ResultCallback resultCallback, String str) {
        String.format("toAudience %s", str);
        ChatRoomState chatRoomState = messages;
        if (ChatRoomUtils.isCurrentUserId(str)) {
            int j = chatRoomState.indexOfSlot(str);
            if (j >= 0) {
                chatClient.downSeat(j, (code, data) -> {
                    onLeaveSeatResult(code, this, str);
                    if (resultCallback != null) {
                        resultCallback.onResult(code, data);
                    }
                });
            }
        } else {
            if (!chatRoomState.isDefaultName() && !isSpeaker(ChatRoomUtils.currentUser)) {
                return;
            }
            int j2 = chatRoomState.indexOfSlot(str);
            if (j2 == -1) {
                return;
            }
            chatClient.kickUser(str, j2, new ResultRouter(0, this, resultCallback, str));
        }
    }

    public final void switchSeat(int seat, FragmentActivity fragmentActivity, String str) {
        if (seat == -1) {
            return;
        }
        if (ChatRoomUtils.isCurrentUserId(str)) {
            RoomSeat entry = messages.getSlots()[seat];
            if (entry != null && TextUtils.equals(entry.getUserId(), str)) {
                return;
            }
        }
        if (messages.isDefaultName()) {
            if (ChatRoomUtils.isCurrentUserId(str)) {
                moveToSeat(str, seat, new StateCallback(1));
            } else {
                moveToSeat(str, seat, new FlagCallback(1));
            }
        } else if (ChatRoomUtils.isCurrentUserId(str)) {
            ResultCallbackAdapter callback = new ResultCallbackAdapter(seat, fragmentActivity, this, str);
            // The adapter carries the seat, activity and key, so the result path can finish the
            // move.
            chatClient.upSeat(new CallbackDispatch(4, this, callback));
        }
    }

    private void moveToSeat(String str, int i, ResultCallback resultCallback) {
        Object[] objArr = {str, i};
        String.format("toBroadcaster %s %d", objArr);
        ChatRoomState chatRoomState = this.messages;
        if (ChatRoomUtils.isCurrentUserId(str)) {
            int j = chatRoomState.indexOfSlot(str);
            if (j >= 0) {
                if (i != j) {
                    this.chatClient.downSeat(j, new ResultCallbackAdapter(this, i, str, resultCallback));
                }
            } else {
                // Example: with seatPrices[4] = 50 and the gate false, taking seat 4 sends 50;
                // with the gate true it sends 0.
                int price = !this.messages.isDefaultName() ? this.seatPrices[i] : 0;
                this.chatClient.setSeatPoints(i, price, (code, result) -> onTakeSeatResult(this, i, resultCallback, code, result));
            }
        } else {
            this.setSeatCommand(str, "toBroadcaster", String.valueOf(i));
        }
    }

    /**
     * Takes effect only when messages.isDefaultName() is true; the value argument is parsed
     * according to the command.
     */
    private void setSeatCommand(String name, String cmd, String value) {
        if (!this.messages.isDefaultName()) {
            return;
        }
        if (cmd.equals("mute")) {
            // parseBoolean gives true only for "true" in any case, so any other value unmutes.
            // forbidUser then gets 3600 for a mute and 0 for an unmute.
            boolean mute = Boolean.parseBoolean(value);
            this.chatClient.forbidUser(name, mute ? 3600 : 0);
        } else if (cmd.equals("toAudience")) {
            // For toAudience the value is the seat index and must parse as an int, or parseInt
            // throws NumberFormatException.
            this.chatClient.kickUser(name, Integer.parseInt(value), new ChatRoomSaveCallback(this, value, name));
        } else {
            cmd.equals("toBroadcaster");
        }
    }

    public static void onSeatRequested(ChatRoomManager manager, String str, int seat, FragmentActivity fragmentActivity) {
        // The activity must be a BaseChatRoomActivity, since the result callback is built on it.
        manager.moveToSeat(str, seat, new ActivityCallback((BaseChatRoomActivity) fragmentActivity, 3));
    }

    /**
     * A free seat is taken at once. A priced seat first shows a yes dialog naming the price, and
     * DialogClickListener finishes the move. A negative price does nothing. Example: seatPrices[3]
     * = 50 shows the dialog with "50". Any exception, such as an index outside 0 to 9, is printed
     * and swallowed.
     */
    public static void requestSpeak(int i, FragmentActivity fragmentActivity, ChatRoomManager manager, String str) {
        try {
            int i2 = manager.seatPrices[i];
            if (i2 == 0) {
                manager.moveToSeat(str, i, new FlagCallback(2));
            } else if (i2 > 0) {
                DialogUtils.showSimpleDialog(fragmentActivity, fragmentActivity.getString(R.string.ch_use_points_to_talk, String.valueOf(i2)),
                        fragmentActivity.getString(R.string.yes), new DialogClickListener(i, fragmentActivity, manager, str));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ── Result handlers ───────────────────────────────────────────────────────

    /** Replays gifts that arrived within the last five minutes while no screen was attached. */
    public static void flushPendingGifts(ChatRoomManager manager, ChatRoomMarker chatmarker) {
        // Example: a gift stamped 240000 ms ago is replayed, and one stamped 360000 ms ago is not.
        // Rows for another room are skipped too. The whole list is cleared at the end, whether or
        // not rows were replayed.
        long currentTimeMillis = System.currentTimeMillis();
        for (String[] gift : manager.pendingGifts) {
            // gift[5] must parse as a long and gift[6] as an int. Otherwise the exception leaves
            // the loop before the list is cleared.
            if (currentTimeMillis - Long.parseLong(gift[5]) < 300000L && TextUtils.equals(manager.getCurrentRoomId(), gift[0])) {
                int count = Integer.parseInt(gift[6]);
                BaseChatRoomActivity activity = (BaseChatRoomActivity) chatmarker;
                activity.playGift(gift[3]);
                ChatRequest request = new ChatRequest(gift[1], gift[2], gift[3], count);
                // Replayed gifts are dispatched with false, as in the detached case, while
                // refreshUi below redraws the log.
                manager.messages.dispatch(request, false);
                activity.refreshUi();
            }
        }
        manager.pendingGifts.clear();
    }

    /**
     * On success the member's seat is cleared through seatUpdater. The callback gets the original
     * code and result either way.
     */
    public static void handleRemoveResult(ChatRoomManager manager, String str, ResultCallback resultCallback, int i, Object obj) {
        if (i == 0) {
            manager.seatUpdater.removeSeat(str);
        }
        if (resultCallback != null) {
            resultCallback.onResult(i, obj);
        }
    }

    /**
     * Failures post nothing. On success the text appears as a message from the current user.
     */
    public static void postSystemMessage(int code, ChatRoomManager manager, String text) {
        if (code == 0) {
            manager.messages.dispatch(new ChatRequest(ChatRoomUtils.currentUser, text), manager.view != null);
            ChatRoomMarker marker = manager.view;
            if (marker != null) {
                ((BaseChatRoomActivity) marker).refreshUi();
            }
        }
    }

    /**
     * On success, server points and time are synced from "pts" and "ts" when present; a missing
     * "ts" is printed and skipped. A true mic flag for me is reset to false, my seat is recorded
     * and the engine gets client role 1. The caller always gets the original code and result.
     */
    public static void onTakeSeatResult(ChatRoomManager manager, int position, ResultCallback callback, int code, Object result) {
        if (code == 0) {
            if (result instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) result;
                if (jsonObject.has("pts")) {
                    try {
                        ChatSession.trySetServerTime(jsonObject.getInt("pts"), jsonObject.getLong("ts"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (manager.messages.hasFlag(ChatRoomUtils.currentUser) && manager.messages.getFlag(ChatRoomUtils.currentUser)) {
                manager.messages.setFlag(ChatRoomUtils.currentUser, false);
            }
            manager.seatUpdater.setSeatOwner(position, ChatRoomUtils.currentUser);
            manager.micController.setClientRole(1);
        }
        if (callback != null) {
            callback.onResult(code, result);
        }
    }

    /**
     * Second step of a move after leaving the old seat. Only when that step succeeded is the new
     * seat taken, at the same price rule as moveToSeat. A failure is passed straight to the
     * callback.
     */
    public static void onSeatTakeResult(ChatRoomManager manager, int position, String str, ResultCallback callback, int code, Object result) {
        if (code == 0) {
            int price = manager.messages.isDefaultName() ? 0 : manager.seatPrices[position];
            manager.chatClient.setSeatPoints(position, price,
                    (code2, result2) -> onRetakeSeatResult(manager, position, str, callback, code, result, code2, result2));
        } else {
            if (callback != null) {
                callback.onResult(code, result);
            }
        }
    }

    public static void onRetakeSeatResult(ChatRoomManager manager, int position, String str, ResultCallback callback,
                                          int code, Object result, int code2, Object result2) {
        if (code2 == 0) {
            if (result2 instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) result2;
                if (jsonObject.has("pts")) {
                    try {
                        ChatSession.trySetServerTime(jsonObject.getInt("pts"), jsonObject.getLong("ts"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            manager.seatUpdater.setSeatOwner(position, ChatRoomUtils.currentUser);
        } else {
            manager.seatUpdater.removeSeat(str);
            manager.micController.setClientRole(2);
        }
        if (callback != null) {
            callback.onResult(code2, result2);
        }
    }

    /**
     * Codes 0 and 417 both count as entered; anything else only reports the code. On entry the
     * result must be a String, which is kept as the channel token for flushSeats. My own entry is
     * cached, roomLoaded is set and the first full detail load starts with the welcome flag true.
     */
    public static void onRoomEntered(ChatRoomManager manager, String roomId, MutableLiveData roomLiveData, int code, Object result) {
        if (code != 0 && code != 417) {
            ExecutorService executor = TrackingInstant.executor;
        } else {
            Objects.toString(result);
            ChatRoomUtils.cacheBuddy(new BuddyEntry(ChatRoomUtils.currentUser, ChatRoomUtils.currentToken, ChatRoomUtils.currentRegion, ChatRoomUtils.iconVersion));
            manager.channelToken = (String) result;
            ChatRoomMarker marker = manager.view;
            if (marker != null) {
                BaseChatRoomActivity activity = (BaseChatRoomActivity) marker;
                activity.runOnUiThread(() -> manager.memberUpdates.setValue(ChatRoomUtils.currentUser));
            }
            manager.roomLoaded = true;
            manager.loadRoomInfo(roomId, true);
        }
        roomLiveData.postValue(code);
    }

    /**
     * Reached from the session callback registered in the constructor; a non-zero code or a
     * missing host session connects nothing.
     */
    public static void onConnected(ChatRoomManager manager, int code) {
        if (code == 0 && ChatRoomUtils.hasHostSession()) {
            manager.chatClient.connect(AppConfig.sessionToken);
        }
    }

    /**
     * A failed leave leaves the seat map and client role unchanged.
     */
    public static void onLeaveSeatResult(int code, ChatRoomManager manager, String str) {
        if (code == 0) {
            manager.seatUpdater.removeSeat(str);
            manager.micController.setClientRole(2);
        }
    }

    /**
     * A success result must carry "pts", or the JSONException lands in the final catch and the
     * callback is not called. "ts" defaults to the elapsed clock, and "exp0" defaults to "exp", so
     * a result with only "exp" finds no level change. A non-negative "exp" is also stored as the
     * room detail's expireTime on the main thread.
     */
    public static void onGiftSent(ChatRoomManager manager, String to, String gift, int count, ResultCallback callback, int code, Object result) {
        try {
            if (code == 0) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    int points = jsonObject.getInt("pts");
                    long ts = jsonObject.optLong("ts", TrackingInstant.elapsedMillis());
                    long exp = jsonObject.optLong("exp", -1L);
                    manager.checkLevelUp(jsonObject.optLong("exp0", exp), exp);
                    if (exp >= 0L) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            ChatRoomDetail detail = manager.roomInfo.getValue();
                            if (detail != null) {
                                detail.expireTime = exp;
                                manager.roomInfo.setValue(detail);
                            }
                        });
                    }
                    ChatSession.trySetServerTime(points, ts);
                }
                // The animation and chat entry appear only while a screen is attached; the
                // callback runs either way, with a null result.
                ChatRoomMarker marker = manager.view;
                if (marker != null) {
                    manager.getCurrentRoomId();
                    ((BaseChatRoomActivity) marker).playGift(gift);
                    ChatRequest request = new ChatRequest(ChatRoomUtils.currentUser, to, gift, count);
                    manager.messages.dispatch(request, manager.view != null);
                    ((BaseChatRoomActivity) manager.view).refreshUi();
                }
            }
            callback.onResult(code, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a detail from the response's "d" object only to read the room name for my own admin
     * notice. A JSON error or a missing string resource posts nothing.
     */
    public static void onAdminChanged(ChatRoomManager manager, boolean z, String roomId, int code, Object result) {
        if (code == 0) {
            try {
                ApiRequest request = (RoomUpdateRequest) result;
                Context context = manager.appContext;
                String name = new ChatRoomDetail(context, request.response.getJSONObject("d"), request.response.optLong("ts", System.currentTimeMillis())).name;
                String string = manager.appContext.getString(z ? R.string.ch_msg_set_admin_me : R.string.ch_msg_remove_admin_me, name);
                ChatRequest message = new ChatRequest(6, string, roomId);
                manager.messages.dispatch(message, manager.view != null);
                ChatRoomMarker marker = manager.view;
                if (marker != null) {
                    ((BaseChatRoomActivity) marker).refreshUi();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e2) {
                // a missing string resource only skips the notice
            }
        }
    }

    /**
     * Once the seat's price is saved, the seat is locked with a FlagCallback.
     */
    public static void onSeatPointsResult(ChatRoomManager manager, int position, int code) {
        if (code == 0) {
            manager.applySeatLock(position, true, new FlagCallback(3));
        }
    }

    /**
     * On success the new state is queued through seatUpdater.setSeatMute. The callback gets the
     * code with a null result.
     */
    public static void onSeatMuteResult(ChatRoomManager manager, int position, boolean locked, ResultCallback callback, int code) {
        if (code == 0) {
            manager.seatUpdater.setSeatMute(position, locked);
        }
        if (callback != null) {
            callback.onResult(code, null);
        }
    }

    /**
     * On success the member's seat is cleared if held, a DispatchRunnable for the key goes to the
     * main looper, and the whole member list is redrawn (null key). The caller always gets the
     * code and result.
     */
    public static void onUserBlocked(ChatRoomManager manager, String str, ResultCallback callback, int code, Object result) {
        if (code == 0) {
            if (manager.messages.indexOfSlot(str) >= 0) {
                manager.seatUpdater.removeSeat(str);
            }
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(5, manager, str));
            ChatRoomMarker marker = manager.view;
            if (marker != null) {
                BaseChatRoomActivity activity = (BaseChatRoomActivity) marker;
                activity.runOnUiThread(() -> manager.memberUpdates.setValue(null));
            }
        }
        if (callback != null) {
            callback.onResult(code, result);
        }
    }

    /**
     * Copies "d" into seatPrices in order. The callback runs only on success; a failed request or
     * a JSON error never calls it.
     */
    public static void onSeatPricesLoaded(ChatRoomManager manager, ResultCallback callback, int code, Object result) {
        if (code == 0 && result instanceof JSONObject) {
            try {
                JSONArray prices = ((JSONObject) result).getJSONArray("d");
                for (int i = 0; i < prices.length(); i++) {
                    manager.seatPrices[i] = prices.getInt(i);
                }
                if (callback != null) {
                    callback.onResult(0, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the detail from "d", with "ts" defaulting to now, then publishes the detail and
     * member list and reschedules the idle flush. It posts the count to joinEvent only for a newer
     * timestamp and names messages after the room. Finally it caches each member, queues the seat
     * map and a TaskRunnable on the work thread and, on the first load, writes the welcome
     * messages.
     */
    public static void onRoomInfoLoaded(ChatRoomManager manager, boolean z, int i, Object result) {
        if (i == 0) {
            try {
                ApiRequest request = (RoomUpdateRequest) result;
                Context context = manager.appContext;
                ChatRoomDetail info = new ChatRoomDetail(context, request.response.getJSONObject("d"), request.response.optLong("ts", System.currentTimeMillis()));
                // Follow state comes from the local member cache, keyed by the room key.
                info.followed = MemberListRequest.MemberCache.getInstance(context).hasMember(info.key);
                manager.roomInfo.postValue(info);
                manager.userList.postValue(info.sortedMembers);
                manager.seatUpdater.scheduleFlushIf(info.sortedMembers.size() > 1);
                long timestamp = info.timestamp;
                if (timestamp > manager.lastTimestamp) {
                    manager.lastTimestamp = timestamp;
                    manager.joinEvent.postValue(new String[]{info.key, String.valueOf(info.userLimit)});
                }
                manager.messages.setName(info.key);
                // Member rows are [key, image, name, number], reordered into BuddyEntry's (key,
                // name, image, number) order, as the join event builds it. Each cached member is
                // announced on the UI thread for a redraw.
                for (String[] next : (ArrayList<String[]>) info.members) {
                    ChatRoomUtils.cacheBuddy(new BuddyEntry(next[0], next[2], next[1], Integer.parseInt(next[3])));
                    ChatRoomMarker marker = manager.view;
                    if (marker != null) {
                        BaseChatRoomActivity activity = (BaseChatRoomActivity) marker;
                        activity.runOnUiThread(() -> manager.memberUpdates.setValue(next[0]));
                    }
                }
                // z passes on as clearAudio, so on the first load every seated user's mic flag is
                // reset to false.
                manager.seatUpdater.setSeatMap(info.pinnedMessages, z);
                manager.workHandler.post(new TaskRunnable(5, manager, info));
                if (z) {
                    ChatRoomMarker marker = manager.view;
                    if (marker != null) {
                        Activity activity = (BaseChatRoomActivity) marker;
                        // Runs the same runnable the join event uses for a newcomer, with my key,
                        // before the rules message and the announcement when there is one.
                        activity.runOnUiThread(new DispatchRunnable(3, activity, ChatRoomUtils.currentUser));
                        manager.messages.dispatch(new ChatRequest(4, manager.appContext.getString(R.string.ch_first_msg_rules, info.name), "10003"), true);
                        if (!TextUtils.isEmpty(info.announcement)) {
                            manager.messages.dispatch(new ChatRequest(4,
                                    manager.appContext.getString(R.string.bold_text_green,
                                            manager.appContext.getString(R.string.ch_room_announcement) + "<br>" + info.announcement), "10003"), true);
                        }
                        ((BaseChatRoomActivity) manager.view).refreshUi();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The seat index comes back as a string. The slot is cleared only if it still holds that user,
     * so a seat taken by someone else in the meantime is kept.
     */
    public static void onSeatCleared(ChatRoomManager manager, String position, String str, ResultCallback callback, int code, Object result) {
        if (code == 0) {
            int seat = Integer.parseInt(position);
            RoomSeat entry = manager.messages.getSlots()[seat];
            if (entry != null && TextUtils.equals(str, entry.getUserId())) {
                manager.seatUpdater.removeSeat(str);
            }
        }
        if (callback != null) {
            callback.onResult(code, result);
        }
    }

    // ── Level up ──────────────────────────────────────────────────────────────

    private void checkLevelUp(long oldLevel, long newLevel) {
        // -1 marks a missing value, so both levels must be non-negative. No room, or a room key
        // for which isCountryPrefixed is true, shows nothing. Only a change of label counts: two
        // values with the same label skip the banner.
        if (oldLevel >= 0L && newLevel >= 0L) {
            if (getCurrentRoomId() == null) {
                return;
            }
            if (ChatRoomUtils.isCountryPrefixed(getCurrentRoomId())) {
                return;
            }
            if (!TextUtils.equals(ChatRoomInfo.getLevelLabel(oldLevel), ChatRoomInfo.getLevelLabel(newLevel))) {
                Config.executor.execute(() -> showLevelUp(this, oldLevel, newLevel));
            }
        }
    }

    /**
     * Runs on Config.executor because Glide's submit().get() blocks until the file is ready. After
     * the download the chat gets a type-5 entry such as "120,150". A failed or interrupted
     * download posts nothing.
     */
    public static void showLevelUp(ChatRoomManager manager, long oldLevel, long newLevel) {
        try {
            com.bumptech.glide.Glide.with(manager.appContext).asFile().load("https://cdn.example/0banner/level_up.mp4").submit().get();
            ChatRequest request = new ChatRequest(5, oldLevel + "," + newLevel, "10003");
            if (manager.view != null) {
                manager.messages.dispatch(request, true);
                ((BaseChatRoomActivity) manager.view).refreshUi();
            } else {
                manager.messages.dispatch(request, false);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // ── Seat lookup ───────────────────────────────────────────────────────────

    static BuddyEntry findSeatUser(ChatRoomManager manager, int seat) {
        // A uid equal to ChatRoomUtils.lastUpdate is taken as mine and answered from the buddy
        // cache. Other uids are matched against resolveIconId of each member key in userList. An
        // unmatched uid, or no published list, gives null; an error on one entry is printed and
        // the scan goes on.
        BuddyEntry buddyEntry;
        if (seat == ChatRoomUtils.lastUpdate) {
            buddyEntry = ChatRoomUtils.getCachedBuddy(ChatRoomUtils.currentUser);
        } else {
            ArrayList<BuddyEntry> list = manager.userList.getValue();
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    try {
                        buddyEntry = list.get(i);
                        if (ChatRoomUtils.resolveIconId(buddyEntry.getKey()) == seat) {
                            return buddyEntry;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            buddyEntry = null;
        }
        return buddyEntry;
    }

    /**
     * Without an attached screen the seat change is not published at all.
     */
    static void notifySeatUpdated(ChatRoomManager manager, int i) {
        ChatRoomMarker marker = manager.view;
        if (marker != null) {
            BaseChatRoomActivity activity = (BaseChatRoomActivity) marker;
            activity.runOnUiThread(() -> manager.seatUpdates.setValue(i));
        }
    }

    /** A join is announced at most once per user within three minutes. */
    static boolean shouldShowJoin(ChatRoomManager manager, BuddyEntry buddyEntry, long joinTime) {
        Iterator<Pair<String, Long>> it = manager.joinTimes.iterator();
        boolean show;
        Pair<String, Long> entry;
        do {
            show = true;
            if (!it.hasNext()) {
                manager.joinTimes.add(new Pair<>(buddyEntry.getKey(), joinTime));
                return show;
            }
            entry = it.next();
        } while (!TextUtils.equals(entry.first, buddyEntry.getKey()));
        if (joinTime - entry.second >= 180000L) {
            manager.joinTimes.remove(entry);
            manager.joinTimes.add(new Pair<>(buddyEntry.getKey(), joinTime));
        } else {
            show = false;
        }
        return show;
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    static MutableLiveData<String[]> getStatusPair(ChatRoomManager manager) {
        // These package-level static accessors let the runnables and callbacks built here reach
        // private state.
        return manager.statusPair;
    }

    static ChatRoomState getMessages(ChatRoomManager manager) {
        return manager.messages;
    }

    static Context getAppContext(ChatRoomManager manager) {
        return manager.appContext;
    }

    static ChatRoomMarker getView(ChatRoomManager manager) {
        return manager.view;
    }

    static ArrayList<String[]> getPendingGifts(ChatRoomManager manager) {
        return manager.pendingGifts;
    }

    static MutableLiveData<Boolean> getMutedState(ChatRoomManager manager) {
        return manager.mutedState;
    }

    static MutableLiveData<ChatRoomDetail> getRoomInfo(ChatRoomManager manager) {
        return manager.roomInfo;
    }

    static MutableLiveData<String[]> getJoinEvent(ChatRoomManager manager) {
        return manager.joinEvent;
    }

    static long getLastTimestamp(ChatRoomManager manager) {
        return manager.lastTimestamp;
    }

    static SeatUpdater getSeatUpdater(ChatRoomManager manager) {
        return manager.seatUpdater;
    }

    static RoomRtcManager getMicController(ChatRoomManager manager) {
        return manager.micController;
    }

    static String getChannelToken(ChatRoomManager manager) {
        return manager.channelToken;
    }

    static RoomManager getChatClient(ChatRoomManager manager) {
        return manager.chatClient;
    }

    static MutableLiveData<ArrayList<BuddyEntry>> getUserList(ChatRoomManager manager) {
        return manager.userList;
    }

    static void setLastTimestamp(ChatRoomManager manager, long timestamp) {
        manager.lastTimestamp = timestamp;
    }

    static void checkLevelUp(ChatRoomManager manager, long oldLevel, long newLevel) {
        manager.checkLevelUp(oldLevel, newLevel);
    }

    static void reloadRoom(ChatRoomManager manager, String roomId) {
        // Reloads without the welcome messages.
        manager.loadRoomInfo(roomId, false);
    }

    static MutableLiveData<long[]> getBanTimes(ChatRoomManager manager) {
        return manager.banTimes;
    }

    // ── Listeners ─────────────────────────────────────────────────────────────

    /** Hears the voice channel's events from RoomRtcManager for this manager. */
    final class AudioListener implements RoomRtcManager.RoomAudioListener {

        final ChatRoomManager outer = ChatRoomManager.this;

        public final void onAudioStateChanged(int i, boolean z) {
            // The int is a uid resolved through findSeatUser, and z its new muted state. Unknown
            // uids are ignored, and UI changes go through runOnUiThread.
            BuddyEntry buddyEntry = findSeatUser(ChatRoomManager.this, i);
            // A null member becomes an empty key, so unknown uids stop here.
            String key = buddyEntry == null ? "" : buddyEntry.getKey();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            getMessages(ChatRoomManager.this).setFlag(key, z);
            if (getView(ChatRoomManager.this) != null) {
                // Boxed into a local so the lambda captures the value as it is now.
                Boolean state = z;
                BaseChatRoomActivity activity = (BaseChatRoomActivity) getView(ChatRoomManager.this);
                activity.runOnUiThread(() -> micStates.setValue(new Pair<>(key, state)));
            }
        }

        // Starting to publish marks the user as on the mic and not muted (FALSE). Stopping removes
        // the entry (null). A uid that maps to no cached buddy reloads the room info instead, so a
        // newcomer gets picked up.
        public final void onPublishStateChanged(int i, boolean z) {
            BuddyEntry buddyEntry = findSeatUser(ChatRoomManager.this, i);
            String key = buddyEntry == null ? "" : buddyEntry.getKey();
            // The member must also be in the buddy cache. A uid that resolves to no key, or to an
            // uncached one, falls through to the reload.
            if (!TextUtils.isEmpty(key) && ChatRoomUtils.getCachedBuddy(key) != null) {
                if (z) {
                    getMessages(ChatRoomManager.this).setFlag(key, false);
                    if (getView(ChatRoomManager.this) != null) {
                        Boolean state = Boolean.FALSE;
                        BaseChatRoomActivity activity = (BaseChatRoomActivity) getView(ChatRoomManager.this);
                        activity.runOnUiThread(() -> micStates.setValue(new Pair<>(key, state)));
                    }
                } else {
                    getMessages(ChatRoomManager.this).removeFlag(key);
                    if (getView(ChatRoomManager.this) != null) {
                        BaseChatRoomActivity activity = (BaseChatRoomActivity) getView(ChatRoomManager.this);
                        activity.runOnUiThread(() -> micStates.setValue(new Pair<>(key, null)));
                    }
                }
                return;
            }
            // Reloads the current room without welcome messages, which refreshes userList and the
            // buddy cache.
            reloadRoom(ChatRoomManager.this, getChatClient(ChatRoomManager.this).getRoomKey());
        }
    }

    /** Handles the room websocket's events for this manager. */
    final class RoomListenerImpl extends ChatRoomOwner implements RoomManager.RoomListener {

        RoomListenerImpl() {
            super(ChatRoomManager.this);
        }

        /**
         * Dispatches on the "e" field. A JSON or resource error is printed, and the rest of that
         * event is skipped, so an event missing a required field is applied only up to that field.
         */
        public final void handleMessage(JSONObject jsonObject) {
            try {
                String optString = jsonObject.optString("e");
                if (!TextUtils.isEmpty(optString)) {
                    if (optString.equals("msg")) {
                        ChatRequest chatRequest = new ChatRequest(jsonObject.getString("f"), jsonObject.getString("d"));
                        getMessages(ChatRoomManager.this).dispatch(chatRequest, getView(ChatRoomManager.this) != null);
                        if (getView(ChatRoomManager.this) != null) {
                            ((BaseChatRoomActivity) getView(ChatRoomManager.this)).refreshUi();
                        }
                    } else if (optString.equals("join")) {
                        String string = jsonObject.getString("h");
                        int i = jsonObject.getInt("p");
                        // "ts" defaults to now, so an event without it counts as newer than any
                        // past timestamp.
                        long optLong = jsonObject.optLong("ts", System.currentTimeMillis());
                        if (optLong > getLastTimestamp(ChatRoomManager.this)) {
                            setLastTimestamp(ChatRoomManager.this, optLong);
                            getJoinEvent(ChatRoomManager.this).postValue(new String[]{getChatClient(ChatRoomManager.this).getRoomKey(), String.valueOf(i)});
                        }
                        BuddyEntry buddyEntry = new BuddyEntry(string, jsonObject.optString("n", ""), jsonObject.optString("img", ""), jsonObject.optInt("g", 0));
                        ChatRoomUtils.cacheBuddy(buddyEntry);
                        // The joiner is cached before the main-thread post, so the runnable finds
                        // the cache filled.
                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(0, this, buddyEntry));
                        // shouldShowJoin is evaluated only while a screen is attached, so joins
                        // made while detached are never recorded in joinTimes.
                        if (getView(ChatRoomManager.this) != null && shouldShowJoin(ChatRoomManager.this, buddyEntry, optLong)) {
                            Activity activity = (BaseChatRoomActivity) getView(ChatRoomManager.this);
                            activity.runOnUiThread(new DispatchRunnable(3, activity, string));
                        }
                    } else if (optString.equals("leave")) {
                        String string2 = jsonObject.getString("h");
                        int i2 = jsonObject.getInt("p");
                        long optLong2 = jsonObject.optLong("ts", System.currentTimeMillis());
                        if (optLong2 > getLastTimestamp(ChatRoomManager.this)) {
                            setLastTimestamp(ChatRoomManager.this, optLong2);
                            getJoinEvent(ChatRoomManager.this).postValue(new String[]{getChatClient(ChatRoomManager.this).getRoomKey(), String.valueOf(i2)});
                        }
                        // A leaving user's seat is cleared on the work thread before the
                        // main-thread TaskRunnable is posted.
                        getSeatUpdater(ChatRoomManager.this).removeSeat(string2);
                        new Handler(Looper.getMainLooper()).post(new TaskRunnable(1, this, string2));
                    } else if (optString.equals("up")) {
                        int i3 = jsonObject.getInt("p");
                        String string3 = jsonObject.getString("h");
                        // Taking a seat sets my engine role to 1 only when the seated user is me;
                        // every user gets a seat-owner update.
                        if (ChatRoomUtils.isCurrentUserId(string3)) {
                            getMicController(ChatRoomManager.this).setClientRole(1);
                        }
                        getSeatUpdater(ChatRoomManager.this).setSeatOwner(i3, string3);
                    } else {
                        String str = null;
                        if (optString.equals("gift")) {
                            String from = jsonObject.getString("f");
                            String to = jsonObject.getString("t");
                            // "0" as receiver means the gift has no single target, and null
                            // selects the all-room text below.
                            if (to.equals("0")) {
                                to = null;
                            }
                            String gift = jsonObject.getString("d");
                            String key = jsonObject.getString("k");
                            int count = jsonObject.optInt("n", 1);
                            long exp = jsonObject.optLong("exp", -1L);
                            long exp0 = jsonObject.optLong("exp0", exp);
                            checkLevelUp(ChatRoomManager.this, exp0, exp);
                            if (exp >= 0L) {
                                // A non-negative "exp" is posted with the gift's "k" key for the
                                // main thread.
                                new Handler(Looper.getMainLooper()).post(new UpdateTimeRunnable(this, key, exp));
                            }
                            if (getView(ChatRoomManager.this) != null) {
                                ((BaseChatRoomActivity) getView(ChatRoomManager.this)).playGift(gift);
                                ChatRequest chatRequest = new ChatRequest(from, to, gift, count);
                                ChatRoomManager.this.getMessages().dispatch(chatRequest, getView(ChatRoomManager.this) != null);
                                ((BaseChatRoomActivity) getView(ChatRoomManager.this)).refreshUi();
                            } else {
                                // Without a screen, only the text is built here. An unresolvable
                                // receiver leaves str null, so the gift is not recorded.
                                if (to == null) {
                                    str = getAppContext(ChatRoomManager.this).getString(R.string.send_gift);
                                } else {
                                    BuddyEntry receiver = ChatRoomState.resolve(to);
                                    if (receiver != null) {
                                        str = getAppContext(ChatRoomManager.this).getString(R.string.ch_msg_send_gift_to, receiver.getName());
                                    }
                                }
                                if (!TextUtils.isEmpty(str)) {
                                    new Handler(Looper.getMainLooper())
                                            .post(new RecordAddRunnable(this, key, from, to, gift, str, count));
                                }
                            }
                        } else if (optString.equals("down")) {
                            String string4 = jsonObject.getString("h");
                            // Leaving a seat sets my engine role to 2 only when it is me. "p" must
                            // be present even though its value is not used.
                            if (ChatRoomUtils.isCurrentUserId(string4)) {
                                getMicController(ChatRoomManager.this).setClientRole(2);
                            }
                            jsonObject.getInt("p");
                            getSeatUpdater(ChatRoomManager.this).removeSeat(string4);
                        } else if (optString.equals("block")) {
                            String string5 = jsonObject.getString("h");
                            String string6 = jsonObject.getString("n");
                            String string7 = jsonObject.getString("img");
                            int i4 = jsonObject.getInt("g");
                            // Being blocked myself leaves the whole room through clearRoomState.
                            // Another user loses any seat, is handled by an ItemRemoveRunnable,
                            // and the member list is redrawn.
                            if (ChatRoomUtils.isCurrentUserId(string5)) {
                                clearRoomState();
                            } else {
                                if (getMessages(ChatRoomManager.this).indexOfSlot(string5) >= 0) {
                                    getSeatUpdater(ChatRoomManager.this).removeSeat(string5);
                                }
                                new Handler(Looper.getMainLooper())
                                        .post(new ItemRemoveRunnable(this, string5, string6, string7, i4));
                                if (getView(ChatRoomManager.this) != null) {
                                    BaseChatRoomActivity activity = (BaseChatRoomActivity) getView(ChatRoomManager.this);
                                    activity.runOnUiThread(() -> memberUpdates.setValue(null));
                                }
                            }
                            // Posted for every block event, mine included.
                            getStatusPair(ChatRoomManager.this).postValue(new String[]{string5, string6, string7, String.valueOf(i4)});
                        } else if (optString.equals("update")) {
                            // "d" may be absent, and the TaskRunnable then gets null; an "admin"
                            // source first adds a system notice.
                            JSONObject optJSONObject = jsonObject.optJSONObject("d");
                            if (TextUtils.equals("admin", jsonObject.optString("f", ""))) {
                                ChatRequest chatRequest = new ChatRequest(4, getAppContext(ChatRoomManager.this).getString(R.string.ch_info_removed), "10003");
                                getMessages(ChatRoomManager.this).dispatch(chatRequest, getView(ChatRoomManager.this) != null);
                                if (getView(ChatRoomManager.this) != null) {
                                    ((BaseChatRoomActivity) getView(ChatRoomManager.this)).refreshUi();
                                }
                            }
                            new Handler(Looper.getMainLooper()).post(new TaskRunnable(2, this, optJSONObject));
                        } else if (optString.equals("edit")) {
                            // "d" is a comma-separated list handed to the seat updater.
                            getSeatUpdater(ChatRoomManager.this).updateSeatNames(jsonObject.getString("d").split(","));
                        } else if (optString.equals("adm")) {
                            String string8 = jsonObject.getString("k");
                            String string9 = jsonObject.getString("h");
                            // Only "gt" equal to 1 means granted. "k" is looked up along with "h"
                            // unless isCountryPrefixed is true for it.
                            boolean z = jsonObject.getInt("gt") == 1;
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(string9);
                            if (!ChatRoomUtils.isCountryPrefixed(string8)) {
                                arrayList.add(string8);
                            }
                            ChatRoomUtils.getBuddies(arrayList, new LookupCallback(this, string9, string8, z));
                        } else if (TextUtils.equals(optString, "ban")) {
                            // "bants" defaults to now and "ts" to the elapsed clock.
                            long optLong3 = jsonObject.optLong("bants", System.currentTimeMillis());
                            long optLong4 = jsonObject.optLong("ts", TrackingInstant.elapsedMillis());
                            jsonObject.optString("f");
                            getBanTimes(ChatRoomManager.this).postValue(new long[]{optLong3, optLong4});
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    // ── Seat updater ──────────────────────────────────────────────────────────

    final class SeatUpdater {

        /**
         * Separate tokens let removeCallbacksAndMessages cancel the idle flush and the long timer
         * independently.
         */
        private final Object flushToken = new Object();
        private final Object timerToken = new Object();

        /**
         * The manager's workHandler, so every posted seat change runs on ch_manage in posting
         * order.
         */
        private final Handler handler;

        final ChatRoomManager outer = ChatRoomManager.this;

        public SeatUpdater(Handler handler) {
            this.handler = handler;
        }

        // region Seat map
        public static void applySeatMap(SeatUpdater updater, SparseArray seats, boolean clearAudio) {
            // Seats missing from the map are left as they are. "0" as a holder closes the seat;
            // any other value seats that user, first resetting their mic flag to false when
            // clearAudio is set. Each changed index is announced, then audio is flushed once.
            for (int i = 0; i < seats.size(); i++) {
                int position = seats.keyAt(i);
                String serverId = (String) seats.valueAt(i);
                if (TextUtils.equals("0", serverId)) {
                    getMessages(updater.owner()).setSlot(position, new RoomSeat(1, true));
                } else {
                    if (clearAudio) {
                        getMessages(updater.owner()).setFlag(serverId, false);
                    }
                    getMessages(updater.owner()).setSlot(position, new RoomSeat(serverId));
                }
                ChatRoomManager.notifySeatUpdated(updater.owner(), position);
            }
            updater.flushSeats();
        }

        /**
         * A user holds at most one open seat. Example: an owner on seat 2 moved to seat 5 has seat
         * 5 set and seat 2 emptied, and both indexes are announced.
         */
        public static void applySeatOwner(SeatUpdater updater, int position, String ownerId) {
            RoomSeat[] seats = getMessages(updater.owner()).getSlots();
            for (int i = 0; i < seats.length; i++) {
                if (i == position) {
                    getMessages(updater.owner()).setSlot(i, new RoomSeat(ownerId));
                    ChatRoomManager.notifySeatUpdated(updater.owner(), i);
                } else {
                    RoomSeat seat = seats[i];
                    if (seat != null && !seat.isClosed() && TextUtils.equals(ownerId, seat.getUserId())) {
                        getMessages(updater.owner()).setSlot(i, null);
                        ChatRoomManager.notifySeatUpdated(updater.owner(), i);
                    }
                }
            }
            updater.flushSeats();
        }

        /**
         * Empties every open seat held by the participant; closed seats are kept even when their
         * id matches.
         */
        public static void clearSeatOf(SeatUpdater updater, String participantId) {
            RoomSeat[] seats = getMessages(updater.owner()).getSlots();
            for (int i = 0; i < seats.length; i++) {
                RoomSeat seat = seats[i];
                if (seat != null && !seat.isClosed() && TextUtils.equals(participantId, seat.getUserId())) {
                    getMessages(updater.owner()).setSlot(i, null);
                    ChatRoomManager.notifySeatUpdated(updater.owner(), i);
                }
            }
            updater.flushSeats();
        }
        // endregion

        // region Internal
        /** Joins the audio channel while anyone sits on a seat, otherwise leaves it. */
        private void flushSeats() {
            for (RoomSeat seat : getMessages(ChatRoomManager.this).getSlots()) {
                // The first open seat that has a holder is enough to keep audio running, using my
                // uid, the room id and the channel token.
                if (seat != null && !seat.isClosed() && !TextUtils.isEmpty(seat.getUserId())) {
                    RoomRtcManager rtcManager = getMicController(ChatRoomManager.this);
                    String roomId = ChatRoomManager.this.getCurrentRoomId();
                    String token = getChannelToken(ChatRoomManager.this);
                    rtcManager.playAudioEffect(ChatRoomUtils.resolveIconId(ChatRoomUtils.currentUser), roomId, token);
                    return;
                }
            }
            // No seat is held: every mic flag is dropped and published with a null state, mixing
            // stops and the timers are cancelled.
            for (String speakerId : (HashSet<String>) getMessages(ChatRoomManager.this).getFlagKeys()) {
                getMessages(ChatRoomManager.this).removeFlag(speakerId);
                if (getView(ChatRoomManager.this) != null) {
                    BaseChatRoomActivity activity = (BaseChatRoomActivity) getView(ChatRoomManager.this);
                    activity.runOnUiThread(() -> micStates.setValue(new Pair<>(speakerId, null)));
                }
            }
            getMicController(ChatRoomManager.this).stopMixingIfActive();
            stopTimers();
        }

        /**
         * Any pending flush is cancelled first. A new one is set only with one or no members and a
         * joined channel. It fires after 60000 ms (one minute) when isCountryPrefixed is true for
         * the room key, and after 600000 ms (ten minutes) otherwise.
         */
        private void scheduleFlush(boolean hasMultipleUsers) {
            handler.removeCallbacksAndMessages(flushToken);
            if (!hasMultipleUsers && getMicController(ChatRoomManager.this).channelJoined) {
                int flushDelay = ChatRoomUtils.isCountryPrefixed(ChatRoomManager.this.getCurrentRoomId()) ? 60000 : 600000;
                handler.postAtTime(new ActionRunnable(this, 2), flushToken, SystemClock.uptimeMillis() + flushDelay);
            }
        }

        private ChatRoomManager owner() {
            return ChatRoomManager.this;
        }
        // endregion

        // region Timers
        public final void startTimers() {
            // When not logged in, an action is scheduled 14400000 ms (four hours) ahead under
            // timerToken.
            if (!ChatRoomUtils.isLoggedIn()) {
                handler.postAtTime(new ActionTaskRunnable(this, 2), timerToken, SystemClock.uptimeMillis() + 14400000L);
            }
            // Treats a missing member list like a single member, which allows the idle flush.
            scheduleFlush(getUserList(ChatRoomManager.this).getValue() != null && getUserList(ChatRoomManager.this).getValue().size() > 1);
        }

        public final void stopTimers() {
            // Removes only what was posted with these tokens; other queued seat work on the same
            // handler still runs.
            handler.removeCallbacksAndMessages(flushToken);
            handler.removeCallbacksAndMessages(timerToken);
        }
        // endregion

        // region Posting
        public final void setSeatMute(int seat, boolean mute) {
            // Every method below only queues work, so the change takes place later on the
            // ch_manage thread, after any earlier queued seat work.
            handler.post(new DelayedSpeakerUpdate(this, seat, mute));
        }

        public final void updateSeatNames(String[] data) {
            handler.post(new DispatchRunnable(1, this, data));
        }

        public final void removeSeat(String seatId) {
            handler.post(new TaskRunnable(3, this, seatId));
        }

        public final void scheduleFlushIf(boolean condition) {
            scheduleFlush(condition);
        }

        public final void setSeatMap(SparseArray<String> seats, boolean clearAudio) {
            handler.post(new ChainedRunnable(this, seats, clearAudio));
        }

        public final void setSeatOwner(int seat, String owner) {
            handler.post(new ReturnResultRunnable(this, seat, owner, 0));
        }
        // endregion
    }
}
