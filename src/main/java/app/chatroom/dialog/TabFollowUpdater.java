/*
 * Applies the outcome of removing a follower to the member list dialog. On code 0 it lowers the
 * room's follower count, retitles the followers tab and removes the user from the member adapter.
 * On any other code it shows a retry toast. All inputs are captured at construction so the work
 * can run later, but it touches views and so must run on the main thread.
 */
package app.chatroom.dialog;

import animation.AppUtils;
import app.voice.chatroom.R;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.BuddyEntry;
import app.chatroom.ChatRoomDetail;

import com.google.android.material.tabs.TabLayout;
import com.dorraro.voice.ChatRoomManager;

/**
 * 操作结果回调：成功时粉丝数减一并从成员列表中移除该用户，失败时提示稍后重试。
 */
public final class TabFollowUpdater implements Runnable {
    public final MemberListDialogFragment fragment;
    public final int resultCode;
    public final ChatRoomManager roomManager;
    public final TabLayout tabLayout;
    public final BuddyEntry target;
    public final String targetName;
    public final MemberListDialogFragment.MemberPagerAdapter followerUpdater;

    public TabFollowUpdater(int resultCode, TabLayout tabLayout, ChatRoomManager roomManager, BuddyEntry target,
                            MemberListDialogFragment.MemberPagerAdapter followerUpdater, MemberListDialogFragment fragment, String targetName) {
        this.fragment = fragment;
        this.resultCode = resultCode;
        this.roomManager = roomManager;
        this.tabLayout = tabLayout;
        this.target = target;
        this.targetName = targetName;
        this.followerUpdater = followerUpdater;
    }

    @Override
    public final void run() {
        MemberListDialogFragment f = fragment;
        int code = resultCode;
        ChatRoomManager crm = roomManager;
        TabLayout tabs = tabLayout;
        BuddyEntry targe = target;
        String targetUid = targetName;
        MemberListDialogFragment.MemberPagerAdapter memberAdapter = followerUpdater;
        if (code == 0) {
            // If room info has not loaded, the count and tab stay as they are, but the user is
            // still removed from the list.
            ChatRoomDetail crd = (ChatRoomDetail) crm.getRoomInfo().getValue();
            if (crd != null) {
                crd.followerCount--;
                // Tab 1 shows the follower count. For example, a count of 12 drops to 11 and the
                // label is formatted with 11.
                tabs.getTabAt(1).setText(f.getString(R.string.tab_followers_num, crd.followerCount));
                // The followed flag is cleared only when the removed entry's key is the current
                // user's id.
                if (ChatRoomUtils.isCurrentUserId(targe.getKey())) {
                    crm.setFollowed(targetUid, false);
                }
            }
            MemberListDialogFragment.MemberPagerAdapter.getMemberAdapter(memberAdapter).removeUser(targe);
        } else {
            AppUtils.showToast(R.string.error_try_later, f.getActivity());
        }
    }
}
