/*
 * Wraps one gift key from the server list and builds media URLs from such keys: the image from the
 * part before the first underscore, the video from the whole key.
 */
package app.ui.listeners;

import app.domino.lobby.HelperUtils;
import util.ImageLoadOptions;

public final class GiftItem {
    public final String key;

    public GiftItem(String giftKey) {
        this.key = giftKey;
        // Throws if the part after the last '_' is not a number.
        String name = giftKey.substring(giftKey.lastIndexOf("_") + 1);
        Integer.parseInt(name);
        int separatorIndex = giftKey.indexOf("_");
        if (separatorIndex == -1) {
            separatorIndex = giftKey.length();
        }
        String prefix = giftKey.substring(0, separatorIndex);
    }

    public static String getVideoUrl(String giftKey) {
        return ImageLoadOptions.concat(new StringBuilder(), GiftConfig.baseUrl, "0gift/", giftKey, ".mp4");
    }

    public static String getImageUrl(String giftKey) {
        String baseUrl = GiftConfig.baseUrl + "0gift/";
        int separatorIndex = giftKey.indexOf("_");
        if (separatorIndex == -1) {
            separatorIndex = giftKey.length();
        }
        // Example: key rose_10 gives baseUrl + 0gift/ + rose + .png; a key without an underscore
        // is used whole.
        String name = giftKey.substring(0, separatorIndex);
        return HelperUtils.appendAndBuild(new StringBuilder(baseUrl), name, ".png");
    }
}
