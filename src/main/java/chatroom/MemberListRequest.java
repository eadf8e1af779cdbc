/*
 * Loads the current user's room list page by page and keeps it in one shared cache.
 * MemberCache.refresh either starts loadAll on Config.executor or, without a host session, asks
 * for the service and registers a CacheCallback that refreshes when it fires with a session.
 * loadAll requests pages at an offset equal to the rooms already collected, and parseMembers
 * orders each page by the server's "l" key list. A complete load is posted to the LiveData. A
 * failed page discards everything and sets loadFailed, which getInstance uses to retry.
 */
package chatroom;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import androidx.lifecycle.MutableLiveData;

import app.chatroom.ChatRoomInfo;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import animation.AppUtils;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import app.provider.SafeCallTask;

import org.json.JSONArray;
import org.json.JSONException;

public final class MemberListRequest extends ApiRequest {

    /**
     * Cached list of the current user's chat rooms, loaded from the server.
     */
    public static final class MemberCache {

        private final Context appContext;
        private final MutableLiveData<ArrayList<ChatRoomInfo>> list = new MutableLiveData<>();
        /**
         * Set when a load could not start for lack of network or ended in an error. Each
         * getInstance call retries while it is true.
         */
        private boolean loadFailed = false;
        /**
         * Stops a second load from starting while one is queued or running; loadAll clears it when
         * it finishes.
         */
        private boolean loading = false;
        private static MemberCache instance;

        /**
         * Synchronized so only one instance is created, using the first caller's context. Every
         * call while loadFailed is true starts another refresh before returning.
         */
        public static synchronized MemberCache getInstance(final Context ctx) {
            if (MemberCache.instance == null) {
                MemberCache.instance = new MemberCache(ctx);
            }
            final MemberCache mc = MemberCache.instance;
            if (mc.loadFailed) {
                mc.refresh();
            }
            return MemberCache.instance;
        }

        private MemberCache(Context ctx) {
            // Keeping the application context rather than ctx stops the static instance from
            // holding on to an activity.
            appContext = ctx.getApplicationContext();
            refresh();
        }

        public final void refresh() {
            if (ChatRoomUtils.hasHostSession()) {
                if (loading) return;
                loading = true;
                final Context ctx = appContext;
                // Without network, loading is reset and loadFailed is set, so the next getInstance
                // call tries again.
                if (!AppUtils.isNetworkConnected(ctx)) {
                    loading = false;
                    loadFailed = true;
                    return;
                }
                Config.executor.execute(() -> loadAll(this));
            } else {
                // With no host session the load is deferred: a CacheCallback wrapped in
                // SafeCallTask is registered with ChatSession.
                ChatRoomUtils.getService();
                ChatSession.addCallback(new SafeCallTask(new CacheCallback(this)));
            }
        }

        /**
         * Scans the last list set on the LiveData, comparing room keys. Before the first load has
         * been delivered, getValue is null and the answer is false.
         */
        public final boolean hasMember(String uuid) {
            final ArrayList<ChatRoomInfo> cur = list.getValue();
            if (cur != null) {
                for (ChatRoomInfo it : cur) {
                    if (it.key.equals(uuid)) return true;
                }
            }
            return false;
        }

        public final MutableLiveData<ArrayList<ChatRoomInfo>> getList() {
            return list;
        }

        public static void loadAll(MemberCache holder) {
            final Context ctx = holder.appContext;
            List<ChatRoomInfo> whole = new ArrayList<>();
            boolean more = true;
            ArrayList<ChatRoomInfo> nws;
            int sz;
            // Each pass asks for the page at offset whole.size(), and a page of 20 or more rooms
            // means another may follow. Pages of 20, 20 and 7 send offsets 0, 20 and 40, then stop
            // with 47 rooms.
            while (more) {
                ChatRoomUtils.checkService();
                boolean ok = true;
                sz = whole.size();
                MemberListRequest req = new MemberListRequest(sz);
                if (req.execute() == 0) {
                    try {
                        // parseMembers returns null when "r" is not 0, and that counts as a
                        // failure, just like a non-zero code from execute.
                        nws = (ArrayList<ChatRoomInfo>) req.parseMembers(ctx);
                        ok = nws != null;
                        more = ok && nws.size() >= 20;
                        if (ok) whole.addAll(nws);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ok = false;
                    }
                } else ok = false;
                if (!ok) {
                    // A failed page drops the pages already read, so the cache never receives a
                    // partial list.
                    whole = null;
                    break;
                }
            }

            if (whole == null) {
                holder.loadFailed = true;
            } else {
                holder.loadFailed = false;
                // postValue delivers the list on the main thread later, so observers and hasMember
                // see it after this returns.
                holder.list.postValue((ArrayList<ChatRoomInfo>) whole);
            }
            // Cleared after both success and failure.
            holder.loading = false;
        }
    }

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/myl";
    }

    /**
     * An offset of 0 sends no "of".
     */
    public MemberListRequest(final int offset) {
        super(true, true);
        this.params.putString("f", "h");
        if (offset > 0) {
            this.params.putInt(offset, "of");
        }
        this.params.putLong(System.currentTimeMillis(), "ts");
    }

    public final List<ChatRoomInfo> parseMembers(Context ctx) throws JSONException {
        if (this.response.getInt("r") == 0) {

            // Rooms come from "d". "l" lists room keys in display order, and each key is mapped to
            // its position.
            JSONArray jsonArray = this.response.getJSONArray("d");
            final List<ChatRoomInfo> k = new ArrayList<>(jsonArray.length() + 1);
            for (int i = 0; i < jsonArray.length(); i++) {
                k.add(new ChatRoomInfo(ctx, jsonArray.getJSONObject(i)));
            }

            final JSONArray idx = this.response.getJSONArray("l");
            // A key repeated in "l" keeps its last position.
            final HashMap indexer = new HashMap();
            for (int j = 0; j < idx.length(); ++j) {
                indexer.put(idx.getString(j), j);
            }
            // OrderComparator puts listed rooms first, by position, and Collections.sort is
            // stable, so unlisted rooms keep their "d" order at the end. For example, l = [b, a]
            // and d = [a, c, b] sort to b, a, c.
            Collections.sort(k, new OrderComparator(indexer));
            return k;
        }
        return null;
    }

}
