/*
 * Carries the member list dialog's state until a result arrives. onResult passes the stored
 * fragment, entry, manager, tabs, room id and pager adapter, together with the result code, to
 * MemberListDialogFragment.removeMember.
 */
package app.chatroom.dialog;

import com.google.android.material.tabs.TabLayout;
import com.dorraro.voice.ChatRoomManager;

import app.chatroom.BuddyEntry;

public final class MemberResultCallback implements callback.ResultCallback {
    public final MemberListDialogFragment owner;
    public final BuddyEntry room;
    public final ChatRoomManager manager;
    public final TabLayout tabs;
    public final String roomId;
    public final MemberListDialogFragment.MemberPagerAdapter callback;
    public MemberResultCallback(
            MemberListDialogFragment owner,
            BuddyEntry room,
            ChatRoomManager manager,
            TabLayout tabs,
            String roomId,
            MemberListDialogFragment.MemberPagerAdapter callback) {
        this.owner = owner;
        this.room = room;
        this.manager = manager;
        this.tabs = tabs;
        this.roomId = roomId;
        this.callback = callback;
    }

    @Override
    public final void onResult(int code, Object result) {
        // Only the code is passed on; the result object is ignored.
        MemberListDialogFragment.removeMember(owner, room, manager, tabs, roomId, callback, code);
    }
}
