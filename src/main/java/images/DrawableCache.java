package images;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Process-wide cache of decoded stamp thumbnails, keyed by the stamp's file name. Filled by the
 * chat's image loaders and read before a thumbnail is decoded again.
 */
public final class DrawableCache {
    public static final HashMap<String, Drawable> cache = new HashMap<>();

    private DrawableCache() {
    }
}
