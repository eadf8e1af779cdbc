package imaging;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options shared by the image loads of the rank lists and the mini game screen.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    /**
     * Avatars: both the source and the resized image are kept on disk, so a list scrolled back
     * shows them without a new download.
     */
    public static RequestOptions defaults() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Game icons: cropped to fill their square view, cached like the avatars.
     */
    public static RequestOptions iconOptions() {
        return new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
