package app.scale;

/**
 * Immutable pair of doubles; both values are set once in the constructor and never change.
 */
public final class DoublePair {
    private final double first;
    private final double second;

    /**
     * Construct a new DoublePair.
     */
    public DoublePair(double first, double second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Return the second element.
     */
    public final double getSecond() {
        return second;
    }

    /**
     * Return the first element.
     */
    public final double getFirst() {
        return first;
    }
}
