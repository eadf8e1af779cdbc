package prompt;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * Process-wide cache of decoded bitmaps, keyed by a string such as a resource id, holding up to an
 * eighth of the heap measured in bitmap bytes.
 */
public final class BitmapCache {
    private BitmapCache() {
    }

    public static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
}
