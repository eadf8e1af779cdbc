package app.chatroom.callback;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.provider.DeferredRunnable;

import com.dorraro.voice.ChatRoomManager;

import callback.ResultCallback;

/**
 * [ResultCallback] for [ChatRoomManager] requests. The [kind] selects the
 * behaviour: on success post a [DeferredRunnable] to the activity's UI
 * thread, or forward the result to [ChatRoomManager.onSeatTakeResult].
 */
public final class ResultCallbackAdapter implements ResultCallback {

    private final int kind;
    private final ChatRoomManager owner;
    private final Object target;
    private final int requestCode;
    private final String tag;

    /**
     * This constructor sets kind 0 and the other sets kind 1, so target always matches its cast in
     * onResult.
     */
    public ResultCallbackAdapter(int requestCode, FragmentActivity target, ChatRoomManager owner, String tag) {
        this.kind = 0;
        this.owner = owner;
        this.target = target;
        this.requestCode = requestCode;
        this.tag = tag;
    }

    public ResultCallbackAdapter(ChatRoomManager owner, int requestCode, String tag, ResultCallback target) {
        this.kind = 1;
        this.owner = owner;
        this.requestCode = requestCode;
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void onResult(int code, Object obj) {
        switch (kind) {
            case 0:
                final ChatRoomManager self = owner;
                final Activity context = (FragmentActivity) target;
                // Only act on success while the activity is still alive
                if (code == 0 && !context.isDestroyed() && !context.isFinishing()) {
                    // runOnUiThread runs immediately when already on the main thread, and posts
                    // otherwise.
                    context.runOnUiThread(new DeferredRunnable(self, requestCode, tag, context, 3));
                }
                return;
            default:
                // Every code and payload are forwarded unfiltered.
                ChatRoomManager.onSeatTakeResult(owner, requestCode, tag, (ResultCallback) target, code, obj);
                return;
        }
    }
}
