/*
 * Runs one of six deferred jobs, chosen by the action code given at construction. Each job casts
 * target to the type it needs, so a mismatched target fails with ClassCastException only when run
 * is called. Action 0 replays a RoomBackground, 1 moves a gift queue to its next entry, 2 calls
 * checkAudience for the current user and posts a room notice, 3 clears both join flags of a
 * RoomRtcManager, 4 clears a SwipeRefreshLayout background, and any other code saves passwords
 * from a Context. RoomRtcManager's EventHandler posts action 3 after the engine leaves a channel.
 */
package com.dorraro.voice;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.StateCallback;
import app.chatroom.ChatRequest;
import app.voice.chatroom.R;

import java.io.File;

public final class ActionRunnable implements Runnable {

    final public Object target;

    final public int action;

    public ActionRunnable(Object that, int which) {
        action = which;
        target = that;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                BaseChatRoomActivity.RoomBackground.replay((BaseChatRoomActivity.RoomBackground) target);
                return;
            case 1:
                VideoPlaybackListener listener = (VideoPlaybackListener) target;
                BaseChatRoomActivity.GiftAnimator.clearShowing(listener.controller);
                // After the shown gift is cleared, the oldest pending gift is taken from the head
                // of the list and shown, so the queue drains one gift per run. With an empty list
                // nothing more happens.
                if (BaseChatRoomActivity.GiftAnimator.getPendingGifts(listener.controller).size() != 0) {
                    androidx.core.util.Pair gift = (androidx.core.util.Pair) BaseChatRoomActivity.GiftAnimator.getPendingGifts(listener.controller).remove(0);
                    BaseChatRoomActivity.GiftAnimator.showGiftFile(listener.controller, (String) gift.first, (File) gift.second);
                }
                return;
            case 2:
                ChatRoomManager.SeatUpdater updater = (ChatRoomManager.SeatUpdater) target;
                updater.outer.checkAudience(new StateCallback(0), ChatRoomUtils.currentUser);

                String text = "No one in the room. You were taken off the mic automatically.";
                // The English fallback text stays in place when the string resource is missing,
                // because the NotFoundException is swallowed.
                try {
                    text = ChatRoomManager.getAppContext(updater.outer).getString(R.string.off_mic_timeout);
                } catch (Resources.NotFoundException ignored) {
                }
                ChatRequest msg = new ChatRequest(4, text, "10003");
                // The flag passed to dispatch and the refresh below both depend on a view being
                // attached. With no view the message is still dispatched, but nothing is
                // refreshed.
                ChatRoomManager.getMessages(updater.outer).dispatch(msg, ChatRoomManager.getView(updater.outer) != null);
                if (ChatRoomManager.getView(updater.outer) != null)
                    ((BaseChatRoomActivity) ChatRoomManager.getView(updater.outer)).refreshUi();
                return;
            case 3:
                RoomRtcManager.EventHandler handler = (RoomRtcManager.EventHandler) target;
                handler.outer.channelJoined = false;
                handler.outer.channelJoining = false;
                return;
            case 4:
                View layout = (SwipeRefreshLayout) target;
                layout.setBackgroundColor(0);
                return;
            default:
                ChatRoomUtils.savePasswords((Context) target);
        }
    }
}
