package app.chatroom.dialog;

import android.app.Activity;

import app.voice.chatroom.R;

import animation.AppUtils;
import app.chatroom.BuddyEntry;
import callback.ResultCallback;
import com.dorraro.voice.ChatRoomManager;

public final class AdminToggleCallback implements ResultCallback {
    public final ChatRoomManager manager;
    public final String roomId;
    public final BuddyEntry member;
    public final boolean wasAdmin;
    public final Activity activity;
    public final MemberListDialogFragment.MemberPagerAdapter adapter;

    public AdminToggleCallback(Activity activity, ChatRoomManager manager, BuddyEntry member, MemberListDialogFragment.MemberPagerAdapter adapter, String roomId, boolean wasAdmin) {
        this.manager = manager;
        this.roomId = roomId;
        this.member = member;
        this.wasAdmin = wasAdmin;
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onResult(int resultCode, Object obj) {
        // Only code 0 changes state: admin status becomes the inverse of wasAdmin, then the adapter
        // refreshes on the UI thread. Codes 122 and 412 show a toast, and every other code is
        // ignored.
        if (resultCode == 0) {
            manager.setAdminStatus(roomId, member, !wasAdmin);
            activity.runOnUiThread(new ActionRunnable(adapter, 0));
        } else if (resultCode == 122) {
            AppUtils.showLongToastResOnUiThread(R.string.ch_error_max_reached, activity);
        } else if (resultCode == 412) {
            AppUtils.showLongToastResOnUiThread(R.string.error_invalid, activity);
        }
    }
}
