package dialog;

import callback.ResultCallback;

/**
 * Callback that ignores every result.
 */
public final class NoOpResultCallback implements ResultCallback {
    @Override
    public final void onResult(int i, Object obj) {
    }
}
