package app.scale;

/**
 * Immutable pair of floats; both values are set once in the constructor and never change.
 */
public final class FloatPair {
    private final float first;
    private final float second;

    /**
     * Construct a new FloatPair.
     */
    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Return the first element.
     */
    public final float getFirst() {
        return first;
    }

    /**
     * Return the second element.
     */
    public final float getSecond() {
        return second;
    }
}
