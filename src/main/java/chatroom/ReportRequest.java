package chatroom;

import android.content.Context;

import animation.AppUtils;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import callback.ResultCallback;
import com.velbetro.sayhi.Config;

/**
 * Reports a user, or a room when both keys are the room's, to the room server: the category, the
 * reporter's reason and, when given, the chat lines that back the report.
 */
public final class ReportRequest extends ApiRequest {

    public ReportRequest(String roomKey, String userKey, int category, String reason, String chatLog) {
        super(true, true);
        ChatRoomUtils.checkService();
        this.params.putString("k", roomKey);
        this.params.putString("t", userKey);
        this.params.putInt(category, "c");
        // The reason and the chat log are optional and sent only when present.
        if (reason != null) {
            this.params.putString("d", reason);
        }
        if (chatLog != null) {
            this.params.putString("l", chatLog);
        }
        this.params.putString("f", "h");
        this.params.putLong(System.currentTimeMillis(), "ts");
    }

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/report";
    }

    /**
     * When offline, the callback gets 19235 at once and nothing is queued. Otherwise the callback
     * gets the server's code on the executor thread.
     */
    public static void report(Context ctx, String roomKey, String userKey, int category, String reason, String chatLog,
                              ResultCallback callback) {
        if (!AppUtils.isNetworkConnected(ctx)) {
            callback.onResult(19235, null);
            return;
        }
        Config.executor.execute(() -> {
            try {
                ReportRequest request = new ReportRequest(roomKey, userKey, category, reason, chatLog);
                callback.onResult(request.execute(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
