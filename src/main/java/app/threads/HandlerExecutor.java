/*
 * Runs each submitted task by posting it to a zzi built on the given looper. execute returns
 * without waiting for the task to run.
 */
package app.threads;

import android.os.Looper;

import com.google.android.gms.internal.common.zzi;

import java.util.concurrent.Executor;

public final class HandlerExecutor
  implements Executor
{
  private final zzi handler;

  public HandlerExecutor(Looper looper)
  {
    this.handler = new zzi(looper);
  }

  @Override
  public final void execute(Runnable runnable)
  {
    this.handler.post(runnable);
  }
}
