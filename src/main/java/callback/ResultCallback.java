package callback;

/**
 * Receives the outcome of an asynchronous job: a status code (0 for success) and the
 * job's result object, which may be null.
 */
public interface ResultCallback {
    void onResult(int code, Object data);
}
