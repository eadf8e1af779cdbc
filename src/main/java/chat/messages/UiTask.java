/*
 * Runnable run on the UI thread for a ChatMessageAdapter. Mode 0 scrolls the adapter's list to
 * position code; any other mode handles a contact-request result. UiResultCallback posts it in
 * mode 1.
 */
package chat.messages;

import android.app.Activity;

import app.voice.chatroom.R;

import animation.AppUtils;

import callback.ResultCallback;

public final class UiTask implements Runnable {
    public final int code;
    public final int mode;
    public final ChatMessageAdapter owner;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ChatMessageAdapter.scrollRecyclerTo(this.owner, this.code);
                return;
            default:
                ChatMessageAdapter adapter = this.owner;
                int resultCode = this.code;
                // A null owner throws here, outside the try.
                adapter.getClass();
                try {
                    // Code 0 shows the accepted toast, while the activity follow-up below runs for
                    // every code.
                    if (resultCode == 0) {
                        AppUtils.showLongToastResOnUiThread(R.string.add_contact_request_accepted, adapter.activity);
                    }
                    Activity activity = adapter.activity;
                    // Only an activity implementing callback.ResultCallback gets the follow-up result
                    // 3.
                    if (activity instanceof ResultCallback) {
                        ((ResultCallback) activity).onResult(3, null);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    /**
     * Arguments are owner, code, then mode, so new UiTask(adapter, 5, 0) scrolls to position 5.
     */
    public UiTask(ChatMessageAdapter owner, int code, int i) {
        this.mode = i;
        this.owner = owner;
        this.code = code;
    }
}
