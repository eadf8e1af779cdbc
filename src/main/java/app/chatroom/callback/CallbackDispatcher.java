package app.chatroom.callback;

import android.app.Activity;

import app.game.state.GenericTask;
import app.provider.RunnableDispatcher;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.BaseChatRoomListActivity;
import com.dorraro.voice.BkgTemplateActivity;
import com.dorraro.voice.ChatRoomManager;
import com.dorraro.voice.RoomEffectPreviewActivity;

import callback.ResultCallback;

/**
 * [ResultCallback] dispatcher. The [kind] tag picks the downstream handler:
 * some variants post the result to the target activity's UI thread, others
 * forward it to a static method.
 */
public final class CallbackDispatcher implements ResultCallback {

    private final int kind;
    private final Object target;

    /**
     * target must match kind: BaseChatRoomActivity for 0, BaseChatRoomListActivity for 1,
     * BkgTemplateActivity for 2, ChatRoomManager for 3, RoomEffectPreviewActivity otherwise.
     */
    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(int code, Object obj) {
        switch (kind) {
            case 0:
                // Handle the result on the main thread
                final Activity self = (BaseChatRoomActivity) target;
                // Only this case passes the payload on; cases 1, 2, 3 and the default drop it.
                self.runOnUiThread(new GenericTask(self, code, 1, obj));
                return;
            case 1:
                BaseChatRoomListActivity.handleJoinResult((BaseChatRoomListActivity) target, code);
                return;
            case 2:
                // Handle the result on the main thread
                final Activity activity = (BkgTemplateActivity) target;
                // No success or lifecycle check runs before posting, so every code reaches the UI
                // thread.
                activity.runOnUiThread(new RunnableDispatcher(activity, code, 4));
                return;
            case 3:
                ChatRoomManager.onConnected((ChatRoomManager) target, code);
                return;
            default:
                // Handle the result on the main thread
                final Activity activity_1 = (RoomEffectPreviewActivity) target;
                activity_1.runOnUiThread(new RunnableDispatcher(activity_1, code, 5));
                return;
        }
    }
}
