package video.drawable;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Changes applied while drawing an animation: layers hidden by image key, and images that replace
 * a layer's own image.
 */
public final class RenderConfig {
    private final HashSet<String> hiddenKeys = new HashSet<>();
    private final HashMap<String, Bitmap> images = new HashMap<>();

    public final void setHidden(boolean hidden, String key) {
        if (hidden) {
            hiddenKeys.add(key);
        } else {
            hiddenKeys.remove(key);
        }
    }

    public final void setDynamicImage(Bitmap bitmap, String key) {
        images.put(key, bitmap);
    }

    public final boolean isHidden(String key) {
        return hiddenKeys.contains(key);
    }

    /** The replacement image for key, or null to draw the layer's own. */
    public final Bitmap getImage(String key) {
        return images.get(key);
    }
}
