/*
 * Runs one of four deferred jobs picked by the action code, casting target to the type that job
 * needs. Action 0 replays a RoomBackground after its owner loads, 1 shows a success toast from a
 * RoomListAdapter, and 2 calls checkAudience and posts a room notice. Any other code makes a
 * RoomRtcManager leave its channel, which RoomRtcManager.stopMixingIfActive relies on when it
 * passes code 3.
 */
package com.dorraro.voice;

import android.content.res.Resources;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.FlagCallback;
import app.chatroom.ChatRequest;
import app.voice.chatroom.R;

public final class ActionTaskRunnable implements Runnable {

    final public Object target;
    final public int action;

    public ActionTaskRunnable(Object rtcManager, int id) {
        action = id;
        target = rtcManager;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                BaseChatRoomActivity.RoomBackground.replayAfterOwnerLoaded((BaseChatRoomActivity.RoomBackground) target);
                return;
            case 1:
                BaseChatRoomListActivity.RoomListAdapter.showSucceedToast((BaseChatRoomListActivity.RoomListAdapter) target);
                return;
            case 2:
                ChatRoomManager.SeatUpdater updater = (ChatRoomManager.SeatUpdater) target;
                updater.outer.checkAudience(new FlagCallback(0), ChatRoomUtils.currentUser);
                // Unlike ActionRunnable action 2, there is no fallback text here. A missing
                // resource skips both the notice and the refresh, although checkAudience has
                // already run.
                try {
                    ChatRequest msg = new ChatRequest(4, ChatRoomManager.getAppContext(updater.outer).getString(R.string.off_mic_timeout_auto_off), "10003");
                    ChatRoomManager.getMessages(updater.outer).dispatch(msg, ChatRoomManager.getView(updater.outer) != null);

                    if (ChatRoomManager.getView(updater.outer) != null)
                        ((BaseChatRoomActivity) ChatRoomManager.getView(updater.outer)).refreshUi();
                } catch (Resources.NotFoundException ignored) {
                }
                return;
            default:
                RoomRtcManager.leaveChannel((RoomRtcManager) target);
        }
    }
}
