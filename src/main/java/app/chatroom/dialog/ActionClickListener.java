/*
 * Click listener for dialogs that picks its work from type and casts target and item to match.
 * Type 0 hands a BuddyEntry to MemberListAdapter.notifyMemberSelected. Any other type reads target
 * as a UserProfileDialog and item as a room summary. The dialog is dismissed and an empty
 * "up_result" bundle goes to the parent fragment manager. Then either a toast says the room is
 * already open, or the activity is finished and a join request is made for that room.
 */
package app.chatroom.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import animation.AppUtils;

import app.chatroom.BuddyEntry;
import app.chatroom.UserInfo;

import app.voice.chatroom.R;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;
    public final Object item;

    public ActionClickListener(int par, Object target, Object item) {
        type = par;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (type) {
            case 0:
                final MemberListDialogFragment.MemberListAdapter itemAdapter = (MemberListDialogFragment.MemberListAdapter) target;
                final BuddyEntry mItem = (BuddyEntry) item;
                MemberListDialogFragment.MemberListAdapter.notifyMemberSelected(itemAdapter, mItem);
                break;
            default:
                final UserProfileDialog upd = (UserProfileDialog) target;
                final UserInfo.RoomSummary summary = (UserInfo.RoomSummary) item;
                // TextUtils.equals is also true when both values are null, so a summary without a
                // key counts as the current room when no room id is set.
                if (TextUtils.equals(summary.key, ChatRoomManager.getInstance(upd.getActivity(), false).getCurrentRoomId())) {
                    AppUtils.showShortToastResOnUiThread(R.string.ch_in_room_now, upd.getActivity());
                    upd.dismiss();
                    // report the result to the parent
                    final Bundle b = new Bundle();
                    // getParentFragmentManager throws IllegalStateException once the dialog is no
                    // longer attached; the exception is only logged, so the method still returns
                    // normally.
                    try {
                        upd.getParentFragmentManager().setFragmentResult("up_result", b);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                upd.dismiss();
                // report the result to the parent
                final Bundle b = new Bundle();
                try {
                    upd.getParentFragmentManager().setFragmentResult("up_result", b);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                upd.getActivity().finish();
                // passwordType 1 is passed as the locked-room flag, the same test the search list
                // uses to show its lock icon.
                BaseChatRoomActivity.requestJoinRoom(upd.getActivity(), summary.key, summary.name, summary.passwordType == 1, false);
                break;
        }
    }
}
