/*
 * Runs a one-at-a-time buddy list sync on a lazily created shared instance. startSync checks
 * network and login, sets the volatile syncing flag and submits a DispatchTask to
 * ChatSession.executor. That task calls runSync on the executor's thread, which loads buddies,
 * saves them locally, sets syCKey to 1 and reports a result code. runSync clears syncing on both
 * success and failure, so a later startSync can run again.
 */
package animation;

import android.content.Context;

import app.net.BuddyListRequest;
import app.net.PagedRequest;
import callback.ResultCallback;
import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.EventHandler;
import com.velbetro.sayhi.UserPrefs;

import java.util.ArrayList;

public final class SyncManager {


    private volatile boolean syncing = false;
    private static SyncManager instance;


    private SyncManager() {

    }

    public static void runSync(SyncManager instance, Context context, boolean soundService, ResultCallback resultCallback) {
        try {
            PagedRequest<Buddy> request = new BuddyListRequest(context);
            int result = request.loadItems();
            // Saves only when loading returned 0 and the caller asked to save; the task from
            // startSync always asks.
            if (result == 0 && soundService) {
                final ArrayList<Buddy> list = request.getItems();
                long now = System.currentTimeMillis();
                for (Buddy buddy : list) {
                    ChatHelper.saveBuddy(context.getContentResolver(), buddy);
                    ChatHelper.updateBuddyEntry(context, buddy, 0, now);
                }
                context.getSharedPreferences("rxs", 0).edit().putInt("syCKey", 1).apply();
            }
            if (resultCallback != null) {
                resultCallback.onResult(result, null);
            }
            instance.syncing = false;


        } catch (Exception e) {

            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onResult(195, null);
            }
            instance.syncing = false;
        }

    }

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public final void startSync(final Context context, EventHandler eventHandler) {
        // Once a sync has succeeded, syCKey is 1 and the handler gets 0 at once. The checks below
        // still run, so the handler may be called a second time with the new result.
        int key = context.getSharedPreferences("rxs", 0).getInt("syCKey", -1);
        if (key != -1) {
            eventHandler.onResult(0, null);
        }
        if (!NetUtils.isNetworkConnected(context)) {
            eventHandler.onResult(19235, null);
            return;
        }
        if (!ChatSession.isLoggedIn()) {
            eventHandler.onResult(103, null);
            return;
        }
        if (syncing) return;
        syncing = true;
        ChatSession.executor.execute(new DispatchTask(this, context, eventHandler));
    }

}
