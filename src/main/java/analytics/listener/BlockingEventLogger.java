/*
 * Makes bundle logging block until an "_ae" event is seen. logBundle installs a fresh one-shot
 * latch, passes the bundle to the delegate, then waits up to 500 units of the configured TimeUnit
 * for onEvent to release it. The lock admits one caller at a time, so only one latch is live.
 * onEvent drops events while no latch is set.
 */
package analytics.listener;

import android.os.Bundle;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BlockingEventLogger implements AnalyticsListener, BundleSink {
  private final androidx.work.impl.c_2 delegate;
  private final TimeUnit timeUnit;
  private final Object lock = new Object();
  /**
   * Volatile so that onEvent, which may run on another thread, sees the latch that logBundle sets
   * and clears.
   */
  private volatile CountDownLatch latch;

  public BlockingEventLogger(androidx.work.impl.c_2 delegate, TimeUnit timeUnit) {
    this.delegate = delegate;
    this.timeUnit = timeUnit;
  }

  @Override
  public void onEvent(Bundle bundle, String event) {
    CountDownLatch current = latch;
    if (current == null) {
      // Not waiting for anything.
      return;
    }
    if ("_ae".equals(event)) {
      current.countDown();
    }
  }

  @Override
  public void logBundle(Bundle bundle) {
    synchronized (lock) {
      Objects.toString(bundle);
      CountDownLatch nextLatch = new CountDownLatch(1);
      // The latch is published before the delegate call so that an "_ae" event arriving while the
      // delegate runs is not missed.
      latch = nextLatch;
      delegate.e(bundle);
      try {
        // Returns after 500 time units even if no event arrives; an interrupt also ends the wait,
        // and the latch is cleared either way.
        nextLatch.await(500, timeUnit);
      } catch (InterruptedException ignore) { }
      latch = null;
    }
  }
}
