/*
 * Puts two kinds of image into an ImageView through Glide. A flag is fetched from a CDN path built
 * from a country code and kept at its source size. An avatar is either fetched from a CDN path
 * with a cross-fade and rounded corners or, when no avatar is given, replaced by a default
 * drawable over a background whose colour is chosen from the name. The two static methods share no
 * state.
 */
package app.chatroom.callback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import animation.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import app.voice.chatroom.R;

import java.util.Locale;

public final class AvatarImageLoader {
    public static void loadFlag(Activity activity, ImageView imageView, String countryCode) {
        try {
            // Clearing first means the view never keeps an earlier flag, including when the code
            // is null, empty or "UN" and no request starts.
            imageView.setImageDrawable(null);
            if (countryCode != null) {
                if (countryCode.length() == 0) return;
                if (countryCode.equals("UN")) {
                    return;
                }
                int initFlag = com.velbetro.sayhi.AvatarUrls.ZERO;
                // Lower-casing with Locale.ENGLISH keeps the path the same on every device locale,
                // so "IN" always becomes ".../flag/in".
                String url = com.velbetro.sayhi.Config.cdnHostN + "flag/" + countryCode.toLowerCase(Locale.ENGLISH);
                // SIZE_ORIGINAL loads the flag at the image's own size instead of scaling it to
                // the view.
                Glide.with(activity).load(url).override(Target.SIZE_ORIGINAL).into(new CustomViewTarget<ImageView, Drawable>(imageView) {

                    @Override
                    public final void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(drawable);
                        // Visibility is only changed here, so a failed load leaves the view empty
                        // and with whatever visibility it already had.
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public final void onLoadFailed(Drawable errorDrawable) {
                    }

                    @Override
                    protected final void onResourceCleared(Drawable placeholder) {
                        // Glide clears the target when the request is cancelled or the view is
                        // reused, and the placeholder then replaces the old flag.
                        imageView.setImageDrawable(placeholder);
                    }
                });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void loadAvatar(Context context, String name, String avatar, ImageView imageView) {
        // Radius of 4 dp in pixels, used for both the rounded background and the RoundedCorners
        // transform.
        int radius = CommonUtils.dpToPx(4, context);
        // TextUtils.isEmpty treats both null and "" as no avatar.
        if (TextUtils.isEmpty(avatar)) {
            try {
                imageView.setImageResource(R.drawable.ch_chatroom_avatar_default_small_transparent);
            } catch (Resources.NotFoundException notFoundException) {
                // fall back to the coloured background alone
            }
            // A radius of 0 takes the plain colour path below, because a shape with zero corners
            // would draw the same thing.
            if (radius != 0) {
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius((float) radius);
                background.setColor(RoomCodeUtils.avatarBackgroundColor(context, name));
                imageView.setBackground(background);
            } else {
                imageView.setBackgroundColor(RoomCodeUtils.avatarBackgroundColor(context, name));
            }
        } else {
            RequestBuilder<Drawable> request = Glide.with(context).load("https://cdn.example/c/avatar/" + avatar).transition(DrawableTransitionOptions.withCrossFade());
            if (radius != 0) {
                request = request.transform(new RoundedCorners(radius));
            }
            request.into(imageView);
        }
    }
}
