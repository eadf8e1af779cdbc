/*
 * Runs on an executor thread, waits 100 ms, then reports result code 0 with no data to the given
 * callback; any failure, including an interrupted sleep, is printed and dropped.
 */
package app.reward;

import callback.ResultCallback;

public final class DelayedCallbackTask implements Runnable {
    public final ResultCallback callback;

    /**
     * Construct a new DelayedCallbackTask.
     */
    public DelayedCallbackTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(100);
            callback.onResult(0, null);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
