/*
 * Routes a result callback to one of five handlers by kind, casting target to that handler's type.
 * Kinds 0, 1 and 3 act only on a specific code. Kind 2 forwards code and data. The default branch
 * moves handling onto the preview activity's UI thread. A target of the wrong type throws
 * ClassCastException.
 */
package com.dorraro.voice;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.chatroom.callback.ChatRoomUtils;

import app.provider.AdPurchaseHelper;

import chatroom.MemberListRequest;

// Multi-role adapter — dispatches by `kind`, not just different types.
public final class ViewCallback implements callback.ResultCallback {
    public final int kind;
    public final Object target;

    public ViewCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(int code, Object data) {
        switch (kind) {
            case 0:
                BaseChatRoomListActivity.RoomListRepository repository = (BaseChatRoomListActivity.RoomListRepository) target;
                repository.getClass();
                // The repository reloads only when the code is 0 and ChatRoomUtils reports a host
                // session. Any other result is ignored.
                if (code == 0 && ChatRoomUtils.hasHostSession()) {
                    repository.loadRooms();
                    break;
                }
                break;
            case 1:
                MemberListRequest.MemberCache cache = (MemberListRequest.MemberCache) target;
                // The member cache is refreshed only on code 0. Any other result leaves it
                // unchanged.
                if (code == 0) {
                    cache.refresh();
                    break;
                }
                break;
            case 2:
                BaseChatRoomListActivity.handleRoomResponse((BaseChatRoomListActivity) target, code, data);
                break;
            case 3:
                FragmentActivity fragmentActivity = (FragmentActivity) target;
                // Only code 120 opens the purchase dialog. Every other code does nothing.
                if (code == 120) {
                    ((AdPurchaseHelper) ChatRoomUtils.getService()).showPurchaseDialog(fragmentActivity, null, null, false, null);
                    break;
                }
                break;
            default:
                Activity activity = (RoomEffectPreviewActivity) target;
                activity.getClass();
                // The lambda captures code and the activity. handleResult runs on the activity's
                // UI thread, not on the caller's thread.
                activity.runOnUiThread(() -> RoomEffectPreviewActivity.handleResult((RoomEffectPreviewActivity) activity, code));
                break;
        }
    }
}
