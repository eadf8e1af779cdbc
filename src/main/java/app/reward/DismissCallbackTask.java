/*
 * Queued when a Google rewarded ad is dismissed; on the executor thread it waits 100 ms, then
 * reports code 0 with no data to the callback, printing and dropping any failure.
 */
package app.reward;

import callback.ResultCallback;

public final class DismissCallbackTask implements Runnable {
    public final ResultCallback callback;

    /**
     * Construct a new DismissCallbackTask.
     */
    public DismissCallbackTask(ResultCallback callback) {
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
