package app.net;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a GIF from a URL into an image view, where it plays as an animation.
 */
public final class GifLoader {
    private GifLoader() {
    }

    public static void loadInto(Context context, ImageView view, String url) {
        Glide.with(context).asGif().load(url).into(view);
    }
}
