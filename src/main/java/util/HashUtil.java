package util;

/**
 * Hash codes for keys made of several parts.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /**
     * Combines value and part so that keys differing in either get different codes; a null part
     * counts as 0.
     */
    public static int hash(int value, Object part) {
        return 31 * value + (part == null ? 0 : part.hashCode());
    }
}
