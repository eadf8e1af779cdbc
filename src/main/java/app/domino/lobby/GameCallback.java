/*
 * Accepts every result code and payload and does nothing with them.
 */
package app.domino.lobby;

import callback.ResultCallback;

public final class GameCallback implements ResultCallback {
    @Override
    public final void onResult(int i, Object obj) {
    }
}
