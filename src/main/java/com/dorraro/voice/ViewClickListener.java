/*
 * Handles a click according to the action code given at construction. Action 0 selects an effect
 * item, passing the adapter in first and the view holder in second. Any other code calls
 * onFollowClick with the activity and a member cache. first and second must match those casts, or
 * the click throws ClassCastException.
 */
package com.dorraro.voice;

import android.view.View;

import chatroom.MemberListRequest;

public final class ViewClickListener implements View.OnClickListener {

    final public Object first;
    final public Object second;
    final public int action;

    public ViewClickListener(int id, Object p1, Object p2) {
        this.action = id;
        this.first = p1;
        this.second = p2;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                RoomEffectPreviewActivity.EffectAdapter.selectItem((RoomEffectPreviewActivity.EffectAdapter) first, (RoomEffectPreviewActivity.EffectViewHolder) second);
                return;
            default:
                BaseChatRoomActivity.onFollowClick((BaseChatRoomActivity) first, (MemberListRequest.MemberCache) second);
        }
    }
}
