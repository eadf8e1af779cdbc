/*
 * Acts as one click listener whose action is chosen by type. Type 0 finishes a chat room activity
 * and dismisses a dialog, and type 1 shares through shareToOthers. Any other value forwards a room
 * list item click to its adapter. target and extra are cast to the types the chosen branch
 * expects, so a mismatched pair throws ClassCastException on click.
 */
package com.dorraro.voice;

import android.view.View;

public final class ClickListenerAdapter implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final Object extra;

    public ClickListenerAdapter(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                final BaseChatRoomActivity ac = ((BaseChatRoomActivity) target);
                final androidx.appcompat.app.AlertDialog dialog = ((androidx.appcompat.app.AlertDialog) extra);
                ac.finish();
                dialog.dismiss();
                break;
            }
            case 1: {
                BaseChatRoomActivity.shareToOthers(
                        (BaseChatRoomActivity) target,
                        (androidx.appcompat.app.AlertDialog) extra);
                break;
            }
            // This branch covers every type other than 0 and 1, not only 2.
            default: {
                BaseChatRoomListActivity.RoomListAdapter.onItemClick(
                        (BaseChatRoomListActivity.RoomListAdapter) target,
                        (BaseChatRoomListActivity.RoomViewHolder) extra);
                break;
            }
        }
    }
}
