package callback;

/**
 * A step run once some other work is done, with nothing to pass on.
 */
public interface Action {
    void run();
}
