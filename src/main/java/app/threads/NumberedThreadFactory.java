/*
 * Makes threads through the platform default factory and wraps each task in PriorityRunnable. Each
 * thread is named with the fixed base "GAC_Transform" followed by a per-factory counter, giving
 * GAC_Transform[0], GAC_Transform[1] and so on.
 */
package app.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NumberedThreadFactory
  implements ThreadFactory
{
  private final AtomicInteger counter = new AtomicInteger();
  private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  private final String name;

  public NumberedThreadFactory()
  {
    this.name = "GAC_Transform";
  }

  @Override
  public final Thread newThread(Runnable runnable)
  {
    Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable));
    StringBuilder builder = new StringBuilder();
    builder.append(this.name);
    builder.append("[");
    // getAndIncrement is atomic, so concurrent newThread calls still get distinct numbers,
    // starting from 0.
    builder.append(this.counter.getAndIncrement());
    builder.append("]");
    thread.setName(builder.toString());
    return thread;
  }
}
