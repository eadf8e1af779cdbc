/*
 * Wraps a buddy callback. On a successful result (code 0) the buddy is first put in the in-memory
 * buddyCache under its id, written through the content resolver and stamped with the current time,
 * and only then passed on to the delegate. Any other code is forwarded unchanged.
 */
package com.velbetro.sayhi;

import static com.velbetro.sayhi.ChatHelper.saveBuddy;
import static com.velbetro.sayhi.ChatHelper.updateBuddyEntry;
import static com.velbetro.sayhi.ChatSession.buddyCache;

import android.content.Context;

import com.melrabex.chatroulette.structs.Buddy;

import app.provider.BuddySelectListener;

import listener.BuddyCallback;

public final class BuddyResultWrapper implements BuddyCallback {
    public final BuddyCallback delegate;
    public final Context context;

    @Override
    public void onResult(int errorCode, final Buddy buddy) {
        final Context context = this.context;
        final BuddyCallback delegate = this.delegate;
        try {
            if(errorCode==  0) {
                buddyCache.put(buddy.getId(), buddy);
                saveBuddy(context.getContentResolver(), buddy);
                updateBuddyEntry(context, buddy, -1, System.currentTimeMillis());
            }
        } catch(Exception e) {
            // An exception while caching or saving is printed; the delegate still hears the result.
            e.printStackTrace();
        }
        try {
            if(delegate != null) {
                delegate.onResult(errorCode, buddy);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is stored as the delegate, so it hears every result; passing null just skips
     * forwarding.
     */
    public BuddyResultWrapper(Context c, BuddySelectListener buddyCallback) {
        this.context = c;
        delegate = buddyCallback;
    }
}
