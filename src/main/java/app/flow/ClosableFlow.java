/*
 * Flow that can also receive values and be closed by its user.
 */
package app.flow;

public interface ClosableFlow<T> extends Flow, FlowCollector {

    void close();
}
