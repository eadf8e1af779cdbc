/*
 * Pages through the gift list and appends each page to the static gifts list, which serves as a
 * cache shared across calls. loadGiftsIfNeeded checks the connection first, then either runs
 * loadGifts on ChatHelper.executor or answers at once with code 0 and no data when the cache can
 * be used. loadGifts takes the paging offset from the last cached entry's time and calls loadItems
 * on the PagedRequest base. parseItem turns each JSON object into a GiftEntry.
 */
package app.net;

import android.app.Activity;
import android.content.Context;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.Config;
import callback.ResultCallback;
import animation.ShareUtils;
import app.domino.lobby.HelperUtils;
import prompt.GiftEntry;
import util.ImageLoadOptions;

import java.util.ArrayList;

import org.json.JSONObject;

public final class GiftListLoader extends PagedRequest {

    private final Context context;
    /**
     * Static and unsynchronized, and loadGifts mutates it on the executor thread; the order of
     * entries matters because the last one sets the next page's offset.
     */
    public static ArrayList<GiftEntry> gifts = new ArrayList<>();

    private GiftListLoader(Context context, long offsetTime) {
        this.context = context;
        final var sb = ImageLoadOptions.builderOf("s", "=");
        sb.append(AppConfig.sessionToken);
        sb.append("&");
        // With an offset of 0, the first page, the "of" parameter is left out entirely.
        if (offsetTime > 0L) {
            sb.append("of");
            sb.append("=");
            sb.append(offsetTime);
            sb.append("&");
        }
        ShareUtils.appendStatParams(context, sb);
        params.put("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
    }

    public static void loadGifts(Activity activity, ResultCallback callback) {
        try {
            long lastTime = 0;
            // If the last cached entry has time 1700, the request carries of=1700; with an empty
            // cache no "of" is sent.
            if (GiftListLoader.gifts.size() != 0) {
                var lastItem = gifts.get(gifts.size() -1);
                lastTime = lastItem.time;
            }
            var t = new GiftListLoader(activity, lastTime);
            final int resultCode =  t.loadItems();
            if (resultCode == 0) {

                final ArrayList<GiftEntry> list = t.items;
                gifts.addAll(list);
                // An empty page is reported as null, so a null list with code 0 means "nothing
                // new", the same answer the cache shortcut gives.
                callback.onResult(resultCode, (list.size() != 0 ? list : null));

            } else {
                callback.onResult(resultCode, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadGiftsIfNeeded(Activity activity, boolean useCache, ResultCallback callback) {
        // When checkConnection returns false, nothing else runs here and no load is started.
        if (!checkConnection(activity, callback)) {
            return;
        }
        // Passing useCache false still does not clear gifts, so the reload continues from the last
        // cached entry's time instead of from the start.
        if (!useCache || gifts.size() <= 0) {
            ChatHelper.executor.execute(() -> {
                GiftListLoader.loadGifts(activity, callback);
            });
        } else {
             // This reply runs on the caller's thread, while the loading path calls back from the
             // executor thread.
             callback.onResult(0, null);
        }
    }

    @Override
    protected final String getUrl() {
        return HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "service.example/get_gift");
    }

    @Override
    protected final Object parseItem(JSONObject j) throws Exception {
        return GiftEntry.parse(j);
    }
}
