/*
 * Task that reports success to a callback as onResult(0, null).
 */
package app.provider;

import callback.ResultCallback;
import listener.Task;

public final class SafeCallTask implements Task {
    public final ResultCallback callback;

    @Override
    public void execute() {
        final ResultCallback callback1 = callback;
        // Any exception from the callback, or a NullPointerException from a null callback, is
        // printed rather than passed to the task's caller.
        try {
            callback1.onResult(0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SafeCallTask(ResultCallback callback) {
        this.callback = callback;
    }
}
