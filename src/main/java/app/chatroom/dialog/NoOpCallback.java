/*
 * ResultCallback that ignores every result; PageChangeCallback passes one when it fetches members.
 */
package app.chatroom.dialog;

import callback.ResultCallback;

public final class NoOpCallback implements ResultCallback {
    @Override
    public final void onResult(int resultCode, Object object) {
        // Ignored
    }
}
