package animation;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Base64 for the request ciphers, tokens and voice frames.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * Standard Base64 with padding and no line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes the first len bytes of data. Both the standard and the URL-safe alphabet are read
     * ('-' and '_' as '+' and '/'), padding may be missing, as in a JWT part, and line breaks
     * and other characters outside the alphabet are skipped.
     */
    public static byte[] decode(int len, byte[] data) {
        ByteArrayOutputStream clean = new ByteArrayOutputStream(len);
        for (int i = 0; i < len && i < data.length; i++) {
            byte b = data[i];
            if (b == '-') {
                b = '+';
            } else if (b == '_') {
                b = '/';
            }
            if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '+' || b == '/') {
                clean.write(b);
            }
        }
        // A single leftover character carries fewer than 8 bits, so it holds no byte.
        int size = clean.size();
        byte[] chars = clean.toByteArray();
        if (size % 4 == 1) {
            size--;
        }
        byte[] whole = new byte[(size + 3) / 4 * 4];
        System.arraycopy(chars, 0, whole, 0, size);
        for (int i = size; i < whole.length; i++) {
            whole[i] = '=';
        }
        return Base64.getDecoder().decode(whole);
    }
}
