package runners;

import android.content.Context;

import app.net.ActionRequest;

import com.velbetro.sayhi.ResultCallback;

/**
 * A request run on a background thread, picked by kind. Kind 9 asks the server to delete the
 * account, sending the typed reason (null sends none), and reports the result code to the
 * callback.
 */
public final class RequestTask implements Runnable {
    public static final int DELETE_ACCOUNT = 9;

    final Context context;
    final String text;
    final ResultCallback callback;
    final int kind;

    public RequestTask(Context context, String text, ResultCallback callback, int kind) {
        this.context = context;
        this.text = text;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == DELETE_ACCOUNT) {
            int code;
            try {
                code = new ActionRequest(text).getCode();
            } catch (Exception e) {
                e.printStackTrace();
                code = 888;
            }
            if (callback != null) {
                try {
                    callback.onResult(code, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
