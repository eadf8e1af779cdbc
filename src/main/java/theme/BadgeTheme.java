package theme;

import android.graphics.Color;

/**
 * Colours of the outlined count badge: the fill and text of the plain badge (ThemeColors) inside
 * a white ring, so it stays visible on a red or dark background.
 */
public final class BadgeTheme {
    private BadgeTheme() {
    }

    public static int borderColor() {
        return Color.WHITE;
    }

    public static int fillColor() {
        return ThemeColors.getBadgeColor();
    }

    public static int textColor() {
        return ThemeColors.getBadgeTextColor();
    }
}
