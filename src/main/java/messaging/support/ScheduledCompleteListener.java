/*
 * Completion callback for a Task that ignores the outcome, so success, failure and cancellation
 * all trigger the same call on the messenger. The id and future it passes are the ones given to
 * the constructor, unchanged.
 */
package messaging.support;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ScheduledFuture;

/** Passes the message id and its scheduled future to the messenger when the task completes. */
public final class ScheduledCompleteListener implements OnCompleteListener {
  public final com.google.android.gms.cloudmessaging.a_2 cloudMessenger;
  public final String messageId;
  public final ScheduledFuture timeoutFuture;

  public ScheduledCompleteListener(
      com.google.android.gms.cloudmessaging.a_2 cloudMessenger, String messageId, ScheduledFuture future) {
    this.cloudMessenger = cloudMessenger;
    this.messageId = messageId;
    this.timeoutFuture = future;
  }

  @Override
  public void onComplete(Task task) {
    cloudMessenger.e(messageId, timeoutFuture);
  }
}
