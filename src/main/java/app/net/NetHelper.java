package app.net;

import android.app.Activity;
import android.net.Uri;

import callback.ResultCallback;

import com.velbetro.sayhi.ChatSession;

/**
 * Content handed to the app as a uri (for example a picture the keyboard inserted into the chat
 * input) is uploaded off the UI thread; on success the callback gets its chat token "G://id".
 */
public final class NetHelper {

    private NetHelper() {
    }

    public static void fetchFromUri(Activity activity, Uri uri, ResultCallback callback) {
        ChatSession.executor.execute(new DispatchRunnable(activity, uri, callback, 1));
    }
}
