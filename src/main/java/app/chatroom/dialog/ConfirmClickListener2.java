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
 * Confirms flipping the entry's public flag. The task is sent the negated isPublic, while
 * MemberActionCallback keeps the original value.
 */
public final class ConfirmClickListener2 implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final String roomId;
    public final BuddyEntry room;
    public final boolean isPublic;
    public final ChatRoomManager manager;
    public final MemberListDialogFragment.MemberPagerAdapter callback;
    public ConfirmClickListener2(
            FragmentActivity activity,
            ChatRoomManager manager,
            BuddyEntry room,
            MemberListDialogFragment.MemberPagerAdapter callback,
            String roomId,
            boolean isPublic) {
        this.activity = activity;
        this.roomId = roomId;
        this.room = room;
        this.isPublic = isPublic;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        String key = room.getKey();
        boolean newValue = !isPublic;
        JoinResultCallback resultCallback =
                new JoinResultCallback(activity, manager, room, callback, roomId, isPublic);
        if (!AppUtils.isNetworkConnected(activity)) {
            // When offline, the callback gets code 19235 at once and no task runs.
            resultCallback.onResult(19235, null);
        } else {
            Config.executor.execute(new ActionTask(roomId, key, newValue, resultCallback, 1));
        }
    }
}
