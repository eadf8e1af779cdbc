package messaging.listener;

import com.google.firebase.messaging.p_2;

import java.util.concurrent.Executor;

/**
 * Receives p_2 messages and takes a callback together with an executor.
 */
public interface MessageHandler {
  void onMessage(p_2 message);

  /**
   * Registers a callback together with an executor.
   * @param backgroundExecutor  executor passed with the callback
   * @param callback   callback to register
   */
  void setCallback(Executor backgroundExecutor, MessageCallback callback);
}
