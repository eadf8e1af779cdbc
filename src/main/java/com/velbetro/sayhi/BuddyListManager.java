/*
 * Keeps the friend-id set and buddy cache held in ChatSession in step with local preferences and
 * the server, and forwards login, message, settings, deletion and upload calls to ChatSession or
 * background tasks. Friend ids live both in ChatSession.pendingRequests and as keys of the "sTb"
 * preferences, and the last server load time is stored under "ltrbt" in "rxs". syncFromPreferences
 * reads the local copy while that time is recent; otherwise it fetches the list and saveFriends
 * rewrites both copies. The shared instance batches ids passed to subscribe for 300 ms and
 * requests them with an "h_" prefix, and dispatchResult stores the returned buddies and answers
 * every registered callback.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.voice.chatroom.AddBuddyCallback;
import app.voice.chatroom.R;

import animation.AppUtils;

import app.chatroom.BuddyEntry;
import app.chatroom.callback.ChatRoomUtils;
import app.net.AbListFetcher;
import app.net.ActionRequest;
import app.provider.BuddySelectListener;

import listener.BuddyCallback;


import com.melrabex.chatroulette.structs.Buddy;

import runners.RequestTask;
import tasks.ImageSaveTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BuddyListManager {

    /**
     * Assigns instance itself, so getInstance and this constructor refer to one object; being
     * private, only getInstance creates it.
     */
    private BuddyListManager() {
        instance = this;
    }

    /**
     * A DelayedTask of any kind other than 0 calls this. When the stored load time is less than
     * 86400000 ms old, it merges the "sTb" keys into pendingRequests. Otherwise it waits 133 ms,
     * fetches the list and passes it to saveFriends. Any exception is printed, and the set is left
     * as it was.
     */
    public static void syncFromPreferences(Context context) {

        try{
            final SharedPreferences prefs = context.getSharedPreferences("sTb", Context.MODE_PRIVATE);
            // Example: a stored time of 1000 and a current reading of 50000 give 49000, below
            // 86400000, so the local keys are used. A missing "ltrbt" reads as 0, which makes the
            // difference the current reading itself.
            final long ct = TrackingInstant.elapsedMillis();
            //md cache フレンドリストの時刻
            final SharedPreferences prefsLastRequestTime = context.getSharedPreferences("rxs", Context.MODE_PRIVATE);

            //キャッシュチェックを行う
            final long cha = ct - prefsLastRequestTime.getLong("ltrbt", 0L);

            //フレンドリストの読み込み時刻を確認
            if (cha < 86400000){
                //フレドリストを直接読み込む
                if (ChatSession.pendingRequests == null) {
                    ChatSession.pendingRequests = new HashSet<>();
                }
                // Keys of "sTb" are the friend ids written by saveFriends, and their values are
                // not read. Ids are added to whatever the set already holds; nothing is cleared
                // first.
                for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                    ChatSession.pendingRequests.add(entry.getKey());
                }
                // Observers of dataChanged are notified on both paths, here and at the end of
                // saveFriends.
                ChatSession.dataChanged.postValue(new Object());
            }else{
                Thread.sleep(133);
                ArrayList<String[]> friends = AbListFetcher.fetchAll (context);
                // A null fetch leaves the set, the preferences and the stored time untouched, so
                // the next sync fetches again.
                if (friends != null) saveFriends(context,friends,prefs);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Each failed check reports through cb and returns before any task is queued.
     */
    public static void addFriend(Context activity, String userId, String message, boolean sendToSelf,boolean notify, ResultCallback cb) {

        try {

            // Checks run in this order. An id with non-digits gives 159. An id already stored as a
            // buddy gives 121. An id for which isValidUserId is true gives 121 with error_invalid.
            // No network gives 19235, and logged out gives 103. The second and third checks also
            // broadcast code -1 through errorHandler.
            if (!AppUtils.isDigitsOnly(userId)) {
                cb.onResult(159, activity.getString(R.string.error_try_later));
                return;
            }
            if (ChatHelper.hasBuddyRecord(activity, userId)) {
                ChatSession.errorHandler.broadcastStatusCode(-1, activity.getString(R.string.error_already_in_list_new));
                cb.onResult(121, activity.getString(R.string.error_already_in_list_new));
                return;
            }
            if(AppUtils.isValidUserId(userId)){
                ChatSession.errorHandler.broadcastStatusCode(-1, activity.getString(R.string.error_invalid));
                cb.onResult(121, activity.getString(R.string.error_invalid));
                return;
            }
            if(!AppUtils.isNetworkConnected(activity)){
                cb.onResult(19235,null);
                return;
            }
            if(!ChatSession.isLoggedIn()){
                cb.onResult(103,null);
                return;
            }
        }catch (Exception e){
            e.getMessage();
            e.printStackTrace();
        }
        // AddFriendTask receives the same cb and reports the server result through it.
        ChatSession.executor.execute(new AddFriendTask(activity, userId, message, sendToSelf, notify, cb));
    }


    /**
     * Forwards to the session login, passing a fixed true and a null for the arguments this method
     * does not take. Exceptions are printed, and cb is not called for them.
     */
    public static void login(Activity activity, int rank, String idfa, String adId, String phone, String code, ResultCallback cb, String country, int version, String gender, String email, String c, String osVersion, String brand, boolean networkType) {
        try {
            ChatSession.getInstance(activity).login(rank, idfa, adId, true, cb, phone, code, country, version, null, gender, email, c, osVersion, brand, networkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a chat message to dstId through the session; it waits for the login when there is no
     * session yet.
     */
    public void sendMessage(Context context, String dstId, String text, boolean sessionSuccess, ResultCallback cb) {
        ChatSession.getInstance(context).sendMessage(dstId, text, sessionSuccess, cb);
    }

    public static void requestAccountDeletion(Context context, ResultCallback cb,String reason){
        // Queues the deletion job when logged in and online; otherwise it answers 195 at once. The
        // message is error_try_later when the network is up, so the session is what is missing,
        // and error_network_not_available when it is not.
        if(ChatSession.isLoggedIn()&&AppUtils.isNetworkConnected (context)){
            ChatSession.executor.execute(new RequestTask(context,reason,cb,RequestTask.DELETE_ACCOUNT));
        }else {
            try {
                cb.onResult(195, AppUtils.isNetworkConnected (context) ? context.getString(R.string.error_try_later) : context.getString(R.string.error_network_not_available));
            }catch (Exception ignored){

            }
        }
    }

    public static Buddy loadBuddy(Context context, String userId) {
        try{
            // Returns null instead of throwing when the lookup fails.
            return ChatSession.findBuddy(context,userId);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static Buddy getBuddy(ContentResolver cr, String buddyId) {
        try {
            // The in-memory buddyCache is checked first, so a buddy that dispatchResult has stored
            // skips the ContentResolver lookup. The result is null on any exception.
            if (ChatSession.buddyCache.containsKey(buddyId)) {
                return ChatSession.buddyCache.get(buddyId);
            }else {
                return ChatSession.getBuddy(cr,buddyId,true);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * All friends
     */
    public static void refreshFriends(final Context context) {
        // Does nothing when offline, logged out, or when friend ids are already loaded. Only an
        // absent or empty set leads to a DelayedTask of kind 1, which runs syncFromPreferences.
        if(!AppUtils.isNetworkConnected(context))return;
        if(!ChatSession.isLoggedIn())return;
        if (ChatSession.pendingRequests != null && !ChatSession.pendingRequests.isEmpty()) return;
        Config.executor.execute(new DelayedTask(context,1));
    }

    public static boolean isFriend(Context context, String buddyId) {
        try {
            // Once pendingRequests exists, it alone decides the answer, even when empty. Before
            // that, the "sTb" keys are checked directly.
            if (ChatSession.pendingRequests != null) {
                return ChatSession.pendingRequests.contains(buddyId);
            }
            final SharedPreferences prefs = context.getSharedPreferences("sTb", Context.MODE_PRIVATE);
            return prefs.contains(buddyId);
        }catch (Exception e){
            e.getMessage();
            e.printStackTrace();
            return false;
       }
    }
    public static void fetchStatus(final Context context, String userId, final BuddySelectListener listener) {
        // Null or empty ids are ignored. The id gets the same "h_" prefix that performRequest
        // uses, and BuddyResultWrapper carries the answer to listener.
        if (userId == null || userId.length()== 0) return;
        ChatRoomUtils.checkService ();
        ChatRoomUtils.fetchBuddyOnce("h_" + userId, new BuddyResultWrapper (context,listener));
    }


    public static void removeFriend(final Activity activity, final String dstId, boolean localOnly,final callback.ResultCallback callback) {
        if (TextUtils.isEmpty (dstId)) return;

        // With localOnly, the work goes to an ImageSaveTask of kind 2. Otherwise the server
        // removal runs on the executor, and local state changes only when ActionRequest returns 0.
        if (localOnly) ChatSession.executor.execute(new ImageSaveTask(callback,activity,dstId,2));
        else {
            ChatSession.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionRequest req = new ActionRequest(activity,false , dstId);
                    if (req.execute() == 0) {
                        final SharedPreferences prefs = activity.getSharedPreferences ("sTb", Context.MODE_PRIVATE);
                        // On success, the id leaves both the "sTb" keys and the in-memory set. Any
                        // other return code, or an exception, leaves both unchanged and calls no
                        // callback.
                        prefs.edit().remove (dstId).apply ();
                        if (ChatSession.pendingRequests==null) {
                            // With no set loaded yet, an empty one is created. That lets
                            // refreshFriends pass its non-empty check and queue a full sync.
                            ChatSession.pendingRequests = new HashSet<>();
                            refreshFriends(activity);
                        }else {
                            ChatSession.pendingRequests.remove(dstId);
                        }
                        if (callback != null) callback.onResult(0, null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        }
    }

    /**
     * Records the load time first, so syncFromPreferences uses the local copy for the next
     * 86400000 ms. Only the first element of each entry, the id, is kept, and duplicate ids
     * collapse in the set.
     */
    private static void saveFriends(Context context,ArrayList<String[]> friends, final SharedPreferences prefs) {

        SharedPreferences prefsLastRequestTime = context.getSharedPreferences ("rxs", Context.MODE_PRIVATE);
        final long ct = TrackingInstant.elapsedMillis();
        prefsLastRequestTime.edit().putLong("ltrbt",ct).apply ();

        HashSet<String> newBuddyIdFriends = new HashSet<>();
        for (String[] friend :friends) {
            newBuddyIdFriends.add(friend[0]);
        }
        //remote friendもpendingRequestsに保存する
        ChatSession.pendingRequests=newBuddyIdFriends;
        // The new set has already replaced pendingRequests outright, so ids the server did not
        // return are gone from memory.
        final int buddySize = newBuddyIdFriends.size();
        if (buddySize > 0) {
            Iterator<String> itr = newBuddyIdFriends.iterator();
            // Only the first id the iterator yields is looked up. When it is missing, the stored
            // keys are cleared and rewritten with every id; when it is present, the stored keys
            // are kept as they are.
            String firstId =itr.next();
            if (!prefs.contains (firstId)) {

                final SharedPreferences.Editor ed = prefs.edit ();
                ed.clear ();
                ed.putBoolean(firstId, true);

                while (itr.hasNext()) {
                    ed.putBoolean(itr.next(), true);
                }
                ed.apply ();
            }
        } else {
            // An empty server list clears every stored id.
            prefs.edit ().clear ().apply ();
        }
        ChatSession.dataChanged.postValue(new Object());
    }

    /**
     * Ids waiting for the next batched request. It is a concurrent set because handleMessage
     * drains it outside subscribe's lock.
     */
    private final Set<String> pendingNames = Collections.newSetFromMap (new ConcurrentHashMap<>());
    /**
     * Callbacks are keyed by the simple class name of the subscribing activity, so a second
     * subscribe from the same activity class replaces the first. dispatchResult answers them all
     * and then clears the map.
     */
    private final ConcurrentHashMap<String,BuddyCallback>
            callbacks = new ConcurrentHashMap<>();
    /**
     * Ids in this set are never queued, though their callback is still registered first.
     */
    private final Set<String> skippedNames = Collections.newSetFromMap (new ConcurrentHashMap<>());

    /**
     * Set by the constructor; getInstance creates it on first use.
     */
    public static BuddyListManager instance;
    /**
     * Created by the first subscribe that queues an id. The no-argument Handler constructor binds
     * it to that thread's looper.
     */
    private Handler handler;
    public synchronized void subscribe(final Activity activity, final String buddyId, final BuddyCallback callback) {
        if(buddyId == null || buddyId.length() == 0) return;

        callbacks.put(activity.getClass().getSimpleName(), callback);
        if (skippedNames.contains(buddyId)) return;

        // add returns false for an id already waiting, so a repeated id neither joins the batch
        // twice nor delays it again.
        if (pendingNames.add(buddyId)) {
            // we added successfully
            final Context appContext = activity.getApplicationContext();
            if (handler == null) {
                handler = new Handler (){
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1966){
                            // Copies and then empties the waiting ids, so the next subscribe
                            // starts a new batch.
                            ArrayList<String> names = new ArrayList<>(pendingNames);
                            pendingNames.clear();
                            if (names.size() > 0) {
                                performRequest(appContext, names);
                            }
                        }
                    }
                };
                handler.sendEmptyMessageDelayed(1966,300);
            } else {
                // Each newly queued id pushes message 1966 back to 300 ms from now, so ids
                // arriving less than 300 ms apart go out in one request. Example: ids at 0, 200
                // and 450 ms are all sent at 750 ms.
                handler.removeMessages(1966);
                handler.sendEmptyMessageDelayed(1966, 300);
            }

        }
    }
    private void performRequest(Context context, ArrayList<String> names){
        try {

            final ArrayList<String> subBuddies = new ArrayList<String>();
            ChatRoomUtils.checkService();
            for (String bn: names) {
                subBuddies.add("h_" + bn);
            }
            // Every name gets the "h_" prefix. The AddBuddyCallback receives this manager and the
            // context, the same pair that dispatchResult takes.
            ChatRoomUtils.requestBuddies(subBuddies,new AddBuddyCallback(1, BuddyListManager.this,context));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dispatchResult(BuddyListManager buddyListManager, Context context, int res, Object o) {
        // A res of 0 means o is a list of BuddyEntry. Each buddy is cached, saved and has its
        // entry updated with -1 and the current time before any callback runs, so callbacks see
        // the stored data.
        if (res==0) {
            final ArrayList<BuddyEntry> entries = (ArrayList<BuddyEntry>) o;
            final ContentResolver cr = context.getContentResolver();
            for (BuddyEntry entry : entries) {

                final Buddy b = entry.toBuddy ();

                ChatSession.buddyCache.put (b.getId (), b);
                ChatHelper.saveBuddy (cr, b);
                ChatHelper.updateBuddyEntry (context, b, -1,
                        System.currentTimeMillis ());
            }

            for (BuddyCallback cb : buddyListManager.callbacks.values()) {

                // Each callback runs in its own try, so one that throws does not stop the rest.
                // Clearing afterwards means each subscribe is answered at most once.
                try {
                    cb.onResult(0, null);
                } catch (Exception ignore) {}
            }
            buddyListManager.callbacks.clear();
        }else {
            // Any other res goes unchanged to every callback with null data, and nothing is
            // stored.
            for (BuddyCallback cb : buddyListManager.callbacks.values()) {
                try {
                    cb.onResult(res, null);
                } catch (Exception ignore) {}
            }
            buddyListManager.callbacks.clear();
        }
    }



    public static void updateSettings(Context context, String settings,String blockList,boolean reset, ResultCallback callback) {
        try{
            // Sends settings and blockList through the session's four-argument sendMessage.
            // Exceptions are printed, and callback is not called for them.
            ChatSession.getInstance(context).sendMessage(settings,blockList,reset,callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadFriends(Context context, ArrayList<String[]> buddies) {
        // Takes the same path as a server load, including the stored load time, so a list supplied
        // here also counts as fresh.
        saveFriends(context,buddies,context.getSharedPreferences ("sTb", Context.MODE_PRIVATE));
    }

    public static void uploadFile(final Activity activity, File file2Upload, File fileOption, final boolean bVideo, final callback.ResultCallback resultCallback) {
        // A failed check shows a toast and returns without calling resultCallback.
        if (!AppUtils.isNetworkConnected(activity)) {
            AppUtils.showLongToastResOnUiThread (R.string.error_network_not_available, activity);
            return;
        }
        if (!ChatSession.isLoggedIn())       {
            AppUtils.showLongToastResOnUiThread(R.string.error_not_connected, activity);
            return;
        }
        ChatSession.executor.execute(new ImageUploadTask(activity, file2Upload, fileOption, bVideo, resultCallback));
    }


    public static BuddyListManager getInstance() {
        // Creates the instance on the first call; the constructor also assigns instance.
        if (instance == null) instance = new BuddyListManager();
        return instance;
    }



}
