/*
 * Sets the running thread's priority to 0, the default level, and then runs the wrapped task.
 */
package app.threads;

final class PriorityRunnable
  implements Runnable
{
  private final Runnable delegate;

  public PriorityRunnable(Runnable delegate)
  {
    this.delegate = delegate;
  }

  @Override
  public final void run()
  {
    android.os.Process.setThreadPriority(0);
    this.delegate.run();
  }
}
