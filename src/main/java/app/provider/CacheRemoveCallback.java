/*
 * On status 0, removes the entry for ChatSession.host from TrackingInstant.bitmapCache; any other
 * status leaves the cache unchanged.
 */
package app.provider;


import callback.ResultCallback;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.TrackingInstant;

public final class CacheRemoveCallback implements ResultCallback {
    @Override
    public final void onResult(int status, Object information) {
        if (status == 0) {
            TrackingInstant.bitmapCache.remove(ChatSession.host);
        }
    }
}
