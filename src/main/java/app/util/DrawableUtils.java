package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Loads drawables from resources with the context's theme.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * Returns a new drawable for resId (an animation-list gives an AnimationDrawable), or null if
     * the context is gone.
     */
    public static Drawable getDrawable(int resId, Context context) {
        if (context == null) {
            return null;
        }
        return ContextCompat.getDrawable(context, resId);
    }
}
