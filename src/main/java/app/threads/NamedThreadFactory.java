/*
 * Makes threads through the platform default factory, wraps each task in PriorityRunnable, and
 * gives every thread the same fixed name. Threads from one factory therefore cannot be told apart
 * by name.
 */
package app.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory
  implements ThreadFactory
{
  private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  private final String name;

  public NamedThreadFactory(String name)
  {
    this.name = name;
  }

  @Override
  public final Thread newThread(Runnable runnable)
  {
    Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable));
    thread.setName(this.name);
    return thread;
  }
}
