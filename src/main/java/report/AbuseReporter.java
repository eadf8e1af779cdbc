package report;

import android.app.Activity;
import android.content.Context;

import animation.ShareUtils;

import app.net.ApiRequest;
import app.net.SecureRequest;

import callback.ResultCallback;

import com.velbetro.sayhi.Config;

import java.net.URLEncoder;

/**
 * Sends an abuse report through the request layer: the reported room or user, the reported user,
 * a category, the reporter's reason and the ids of the chat lines that go with it.
 */
public final class AbuseReporter extends ApiRequest {

    private AbuseReporter(Context context, String roomId, String targetId, int category, String reason,
                          String chatIds) throws Exception {
        super(true, true);
        final StringBuilder sb = new StringBuilder();
        sb.append("r=").append(URLEncoder.encode(roomId, "UTF-8"));
        sb.append("&d=").append(URLEncoder.encode(targetId, "UTF-8"));
        sb.append("&gt=").append(category);
        sb.append("&re=").append(URLEncoder.encode(reason, "UTF-8"));
        sb.append("&ci=").append(URLEncoder.encode(chatIds, "UTF-8"));
        sb.append("&");
        ShareUtils.appendStatParams(context, sb);
        params.put("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
    }

    @Override
    protected final String getUrl() {
        return Config.apiBaseAlt + "report";
    }

    /**
     * Runs on Config.executor. Without a network the callback gets 19235 at once; otherwise it gets
     * the server's result code, 0 meaning the report was taken.
     */
    public static void submit(Activity activity, String roomId, String targetId, int category, String reason,
                              String chatIds, ResultCallback callback) {
        if (!checkConnection(activity, callback)) {
            return;
        }
        final Context context = activity.getApplicationContext();
        Config.executor.execute(() -> {
            int code;
            try {
                code = new AbuseReporter(context, roomId, targetId, category, reason, chatIds).execute();
            } catch (Exception e) {
                e.printStackTrace();
                code = 888;
            }
            if (callback != null) {
                callback.onResult(code, null);
            }
        });
    }
}
