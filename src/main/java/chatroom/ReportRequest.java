package chatroom;

import android.content.Context;

import animation.AppUtils;
import callback.ResultCallback;
import com.velbetro.sayhi.Config;

/**
 * Reports a user, or a room when both keys are the room's, to the room server: the category, the
 * reporter's reason and, when given, the chat lines that back the report.
 */
public final class ReportRequest {

    private ReportRequest() {
    }

    /**
     * Reports a room or a user (category, optional reason and chat log) through GenericRequestTask.
     * When offline, the callback gets 19235 at once and nothing is queued. Otherwise the callback
     * gets the server's code on the executor thread.
     */
    public static void report(Context ctx, String roomKey, String userKey, int category, String reason, String chatLog,
                              ResultCallback callback) {
        if (!AppUtils.isNetworkConnected(ctx)) {
            callback.onResult(19235, null);
            return;
        }
        Config.executor.execute(new GenericRequestTask(category, callback, roomKey, userKey, reason, chatLog));
    }
}
