/*
 * Page-change listener for the member dialog's pager. The first time page 1 is selected it starts
 * loading member pages and, when ChatRoomUtils.isCurrentUserId(roomId) holds or the current user
 * is a speaker, also fetches the member list with its result ignored.
 */
package app.chatroom.dialog;

import androidx.viewpager2.widget.ViewPager2;

import com.dorraro.voice.ChatRoomManager;
import app.chatroom.callback.ChatRoomUtils;

final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final MemberListDialogFragment fragment;
    final String roomId;
    final ChatRoomManager manager;
    /**
     * Cleared on that first selection, so returning to page 1 later starts nothing more here.
     */
    boolean pendingLoad = true;

    PageChangeCallback(ChatRoomManager manager, MemberListDialogFragment fragment, String roomId) {
        this.fragment = fragment;
        this.roomId = roomId;
        this.manager = manager;
    }

    @Override
    public final void onPageSelected(int state) {
        if (state == 1 && pendingLoad) {
            pendingLoad = false;
            MemberListDialogFragment.loadMoreMembers(this.fragment, this.roomId);
            if (ChatRoomUtils.isCurrentUserId(this.roomId) || this.manager.isSpeaker(ChatRoomUtils.currentUser))
                ChatRoomUtils.fetchMembers(this.fragment.getActivity(), this.roomId, false, new NoOpCallback());
        }
    }
}
