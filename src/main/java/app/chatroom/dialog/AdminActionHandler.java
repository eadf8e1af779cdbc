/*
 * Handles the member actions raised from the member list dialog for one room id. Type 0 builds a
 * MemberResultCallback and either fails it at once when there is no network or queues an
 * ActionTask on Config.executor that reports to that same callback. Type 1 asks for confirmation
 * before AdminToggleConfirmListener toggles the member's admin role. The constructor only stores
 * the tab layout, room manager, pager adapter, fragment and room id, which are handed on to those
 * callbacks.
 */
package app.chatroom.dialog;

import androidx.fragment.app.FragmentActivity;

import animation.AppUtils;
import app.chatroom.BuddyEntry;
import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.R;

import com.dorraro.voice.ChatRoomManager;
import com.google.android.material.tabs.TabLayout;
import com.velbetro.sayhi.Config;

import chatroom.ActionTask;

public final class AdminActionHandler implements MemberListDialogFragment.RoleActionListener {

    public final MemberListDialogFragment fragment;
    public final String cid;
    public final ChatRoomManager crm;
    public final TabLayout tabLay;
    public final MemberListDialogFragment.MemberPagerAdapter mpa;

    public AdminActionHandler(TabLayout tabLay, ChatRoomManager crm, MemberListDialogFragment.MemberPagerAdapter mpa, MemberListDialogFragment fragment, String cid) {
        this.fragment = fragment;
        this.cid = cid;
        this.crm = crm;
        this.tabLay = tabLay;
        this.mpa = mpa;
    }

    @Override
    public void onMemberAction(int type, final BuddyEntry member) {
        if (type == 0) {
            FragmentActivity activity = fragment.getActivity();
            String uid = member.getKey();
            // The callback is built before the network check because both the offline path and the
            // task path report through it.
            MemberResultCallback callback = new MemberResultCallback(fragment, member, crm, tabLay, cid, mpa);
            // Without a network the callback runs at once on the calling thread instead of on
            // Config.executor.
            if (!AppUtils.isNetworkAvailable(activity)) {
                // no connection: report the failure directly
                callback.onResult(19235, null);
            } else {
                // The task gets the room id, the member's key, false and mode 2, and its outcome
                // reaches the callback built above.
                Config.executor.execute(new ActionTask(cid, uid, false, callback, 2));
            }
        } else if (type == 1 && !ChatRoomUtils.isCurrentUserId(member.getKey()) && ChatRoomUtils.matchesCurrentUser(cid)) {
            // crm.isSpeaker sets the direction. A speaker gets the remove-admin title and the
            // remove button, and anyone else gets the set-admin title and the add button. The same
            // flag goes to the confirm listener.
            boolean isAdmin = crm.isSpeaker(member.getKey());
            FragmentActivity activity = fragment.getActivity();
            DialogUtils.showSimpleDialog(activity, activity.getString(isAdmin ? R.string.ch_remove_admin : R.string.ch_set_admin),
                    activity.getString(isAdmin ? R.string.group_news_remove : R.string.add),
                    new AdminToggleConfirmListener(activity, crm, member, mpa, cid, isAdmin));
        }
    }
}
