package util;

/**
 * Helpers for the small int codes that stand for a kind: a game update's mode (1 to 5), a sort
 * mode, a bubble shape. Codes count from 1.
 */
public final class BitUtil {

    private BitUtil() {
    }

    /**
     * True when both codes name the same kind; the order of the two does not matter.
     */
    public static boolean matches(int code, int kind) {
        return code == kind;
    }

    /**
     * Every code of a kind with count entries, in order: values(2) is {1, 2}.
     */
    public static int[] values(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }
}
