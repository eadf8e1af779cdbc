/*
 * Immutable holder for a single int given at construction.
 */
package animation;

public final class MainHandler {
    public final int value;

    public MainHandler(int i) {
        value = i;
    }
}
