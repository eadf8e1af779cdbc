/*
 * Carries the result code of a friend removal to BuddyListAdapter.showErrorOnUi, which handles it
 * on the UI thread.
 */
package chat.messages;

import com.velbetro.sayhi.ResultCallback;

public final class ErrorCallback implements ResultCallback {
    public final BuddyListAdapter adapter;

    @Override
    public final void onResult(int i, String str) {
        BuddyListAdapter.showErrorOnUi(this.adapter, i);
    }

    public ErrorCallback(BuddyListAdapter buddyListAdapter) {
        this.adapter = buddyListAdapter;
    }
}
