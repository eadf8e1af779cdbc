package app.chatroom.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.dorraro.voice.ChatRoomManager;
import com.velbetro.sayhi.Config;

import animation.AppUtils;
import chatroom.ActionTask;
import app.chatroom.BuddyEntry;

/**
 * Confirms making a member an admin or taking it back. The task is sent the negated isAdmin, while
 * AdminToggleCallback keeps the original value.
 */
public final class AdminToggleConfirmListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final String roomId;
    public final BuddyEntry member;
    public final boolean isAdmin;
    public final ChatRoomManager manager;
    public final MemberListDialogFragment.MemberPagerAdapter adapter;
    public AdminToggleConfirmListener(
            FragmentActivity activity,
            ChatRoomManager manager,
            BuddyEntry member,
            MemberListDialogFragment.MemberPagerAdapter adapter,
            String roomId,
            boolean isAdmin) {
        this.activity = activity;
        this.roomId = roomId;
        this.member = member;
        this.isAdmin = isAdmin;
        this.manager = manager;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        String key = member.getKey();
        boolean newValue = !isAdmin;
        AdminToggleCallback resultCallback =
                new AdminToggleCallback(activity, manager, member, adapter, roomId, isAdmin);
        if (!AppUtils.isNetworkConnected(activity)) {
            // When offline, the adapter gets code 19235 at once and no task runs.
            resultCallback.onResult(19235, null);
        } else {
            Config.executor.execute(new ActionTask(roomId, key, newValue, resultCallback, 1));
        }
    }
}
