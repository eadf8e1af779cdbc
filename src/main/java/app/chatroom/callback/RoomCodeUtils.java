package app.chatroom.callback;

import android.content.Context;
import android.content.res.Resources;

import app.voice.chatroom.R;

public final class RoomCodeUtils {

    /**
     * Decode a string in the 33-character alphabet back to a number.
     *
     * @see encodeBase33
     */
    public static long decodeBase33(String value) {
        // Each character's index is its digit, weighted by 33 to the power of its position from
        // the right. "20" gives 1*33 + 0 = 33. indexOf returns -1 for a character outside the
        // alphabet, which then counts as digit -1.
        long result = 0;
        for (int i = 0, l = value.length(); i < l; i++) {
            result += (long) (Math.pow(33, l - i - 1) * "023456789abcdefghijkmnpqrstuvwxyz".indexOf(value.charAt(i)));
        }
        return result;
    }

    /**
     * Encode a number in the 33-character alphabet, most significant digit first.
     *
     * @see decodeBase33
     */
    public static String encodeBase33(long value) {
        final StringBuilder pwd = new StringBuilder();
        // Digits come out least significant first and are reversed at the end. The alphabet has no
        // '1', so digit 1 is written '2'. 33 yields '0' then '2', giving "20", and 0 gives "0". A
        // negative value skips the loop, and charAt throws.
        while (value > 32) {
            pwd.append("023456789abcdefghijkmnpqrstuvwxyz".charAt(Long.valueOf(value % 33).intValue()));
            value = value / 33;
        }
        pwd.append("023456789abcdefghijkmnpqrstuvwxyz".charAt(Long.valueOf(value).intValue()));
        return pwd.reverse().toString();
    }

    /**
     * Pick an avatar background color from the 15-color palette by the hash of
     * the key, so the same key always gets the same color. Falls back to a fixed
     * color if a palette resource can't be found.
     */
    public static int avatarBackgroundColor(Context context, String p) {
        try {
            final Resources resources = context.getResources();
            // String.hashCode is deterministic, so the same key always maps to the same index in
            // 0..14.
            return resources.getColor(
                    new int[] {R.color.chatroom_avatar_bkg_1, R.color.chatroom_avatar_bkg_2, R.color.chatroom_avatar_bkg_3, R.color.chatroom_avatar_bkg_4,
                            R.color.chatroom_avatar_bkg_5, R.color.chatroom_avatar_bkg_6, R.color.chatroom_avatar_bkg_7, R.color.chatroom_avatar_bkg_8,
                            R.color.chatroom_avatar_bkg_9, R.color.chatroom_avatar_bkg_10, R.color.chatroom_avatar_bkg_11, R.color.chatroom_avatar_bkg_12,
                            R.color.chatroom_avatar_bkg_13, R.color.chatroom_avatar_bkg_14, R.color.chatroom_avatar_bkg_15}[Math.abs(p.hashCode()) % 15]);
        } catch (Resources.NotFoundException exception) {
            // Fixed fallback color used when a palette resource is missing.
            return -3609612;
        }
    }

    /**
     * Build a unique key: the given prefix, the current time in milliseconds,
     * an underscore and the current user.
     */
    public static String buildUniqueKey(String image) {
        // Uniqueness rests on the millisecond clock. Two calls with the same prefix in the same
        // millisecond by the same user return the same key.
        return image + System.currentTimeMillis() + "_" + ChatRoomUtils.currentUser;
    }

    /**
     * Render a prefixed user key as a display name. The number after the two-character
     * prefix is encoded with [encodeBase33]; keys starting with `s` show only the encoded
     * number, other prefixed keys keep their first character in upper case. Keys without
     * the prefix, or that fail to parse, are returned unchanged.
     *
     * @see decodeBase33
     */
    public static String formatDisplayName(String v) {
        final String token;
        try {
            if (ChatRoomUtils.isLowercasePrefixed(v)) {
                if (v.charAt(0) == 's') {
                    // The characters from index 2 on must form a decimal long. Otherwise
                    // NumberFormatException is caught below and v is returned.
                    token = encodeBase33(Long.parseLong(v.substring(2)));
                    return token;
                }
                // If the prefix check accepts "u_33", this returns "U20".
                token = v.substring(0, 1).toUpperCase() + encodeBase33(Long.parseLong(v.substring(2)));
                return token;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return v;  // Not prefixed or malformed — pass through unchanged
    }
}
