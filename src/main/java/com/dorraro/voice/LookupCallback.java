/*
 * When a lookup finishes, sets the admin status for key in the owner's manager, using the cached
 * buddy for name or a new BuddyEntry built from name.
 */
package com.dorraro.voice;

import app.chatroom.callback.ChatRoomUtils;
import callback.ResultCallback;
import app.chatroom.BuddyEntry;

public final class LookupCallback implements ResultCallback {

    public final ChatRoomOwner owner;
    public final String name;
    public final String key;
    public final boolean flag;

    public LookupCallback(ChatRoomOwner r, String a, String b, boolean flag) {
        this.owner = r;
        this.name = a;
        this.key = b;
        this.flag = flag;
    }

    @Override
    public final void onResult(int code, Object r) {
        final ChatRoomOwner p = owner;
        final String n = name;
        final String k = key;
        final boolean f = flag;

        BuddyEntry b = ChatRoomUtils.getCachedBuddy(n);
        // A cache miss falls back to an entry holding only the name, so setAdminStatus never
        // receives null.
        if (b == null) {
            b = new BuddyEntry(n);
        }
        p.manager.setAdminStatus(k, b, f);
    }
}
