package prompt;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velbetro.sayhi.Config;

/**
 * A gift kind, named by its code. The last two characters of the code name its picture and its
 * animation on the CDN.
 */
public final class GiftInfo {
    private final String code;

    public GiftInfo(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The picture's address; a code shorter than two characters is used whole.
     */
    public String getImageUrl() {
        String key = code.length() >= 2 ? code.substring(code.length() - 2) : code;
        return Config.cdnHostM + key;
    }

    /**
     * Shows the gift's picture in the container, reusing an image view already in it. The callback
     * hears 0 after a picture was fetched from the network (so the list can lay the row out again)
     * and 1 when it can't be loaded; pictures already in memory report nothing.
     */
    public void loadPreview(Activity activity, ViewGroup container, final ResultCallback callback) {
        ImageView imageView;
        if (container.getChildCount() > 0 && container.getChildAt(0) instanceof ImageView) {
            imageView = (ImageView) container.getChildAt(0);
        } else {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Glide.with(activity).load(getImageUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                if (callback != null) {
                    callback.onResult(1, null);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (callback != null && dataSource == DataSource.REMOTE) {
                    callback.onResult(0, null);
                }
                return false;
            }
        }).into(imageView);
    }
}
