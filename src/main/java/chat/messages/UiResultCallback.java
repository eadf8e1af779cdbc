/*
 * Turns a result code into a UiTask in mode 1 and posts it to the adapter's activity UI thread,
 * where the toast and the follow-up are handled.
 */
package chat.messages;

import com.velbetro.sayhi.ResultCallback;

public final class UiResultCallback implements ResultCallback {
    public final ChatMessageAdapter host;

    public UiResultCallback(ChatMessageAdapter host) {
        this.host = host;
    }

    @Override
    public final void onResult(int i, String str) {
        ChatMessageAdapter adapter = this.host;
        adapter.activity.runOnUiThread(new UiTask(adapter, i, 1));
    }
}
