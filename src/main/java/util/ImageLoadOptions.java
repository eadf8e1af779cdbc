package util;

import java.util.List;

/**
 * String and list helpers that the tree calls under this name.
 */
public final class ImageLoadOptions {
    private ImageLoadOptions() {
    }

    /** The element {@code n} places from the end of {@code list}: 1 is the last one. */
    public static Object fromEnd(List<?> list, int n) {
        return list.get(list.size() - n);
    }

    /** A builder that starts with {@code start}. */
    public static StringBuilder newBuilder(String start) {
        StringBuilder sb = new StringBuilder();
        sb.append(start);
        return sb;
    }

    /** A builder that holds {@code parts} one after the other. */
    public static StringBuilder builderOf(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    /** {@code a}, {@code b} and {@code c} one after the other, as text. */
    public static String concat(Object a, Object b, Object c) {
        return builderOf(a, b, c).toString();
    }

    /** {@code a} followed by {@code b}, as text. */
    public static String concat(Object a, Object b) {
        return newBuilder(String.valueOf(a)).append(b).toString();
    }

    /** Appends each part to {@code sb} and returns the whole text. */
    public static String concat(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
