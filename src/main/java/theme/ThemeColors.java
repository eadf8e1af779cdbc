package theme;

import android.graphics.Color;

/**
 * Colours of the unread-count badges on tabs and avatars: white text on red.
 */
public final class ThemeColors {

    private static final int BADGE_COLOR = Color.rgb(0xF4, 0x43, 0x36);

    public static int getBadgeColor() {
        return BADGE_COLOR;
    }

    public static int getBadgeTextColor() {
        return Color.WHITE;
    }
}
