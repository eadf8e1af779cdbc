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

import app.voice.chatroom.R;

import java.util.Locale;

public final class AvatarImageLoader {
    public static void loadFlag(Activity activity, ImageView imageView, String countryCode) {
        try {
            // Clearing first means a reused ImageView never keeps an old flag. A null, empty or
            // "UN" code leaves it empty.
            imageView.setImageDrawable(null);
            if (countryCode != null) {
                if (countryCode.length() == 0) return;
                if (countryCode.equals("UN")) {
                    return;
                }
                int initFlag = com.velbetro.sayhi.AppConstants.FLAG;
                // Locale.ENGLISH keeps the lowercasing independent of the device locale, so "TR"
                // always becomes "tr".
                String url = com.velbetro.sayhi.AvatarUrls.ZERO + "flag/" + countryCode.toLowerCase(Locale.ENGLISH);
                com.bumptech.glide.c_2.n(activity).t(url).k0(new b3.c_2() {

                    @Override
                    public final void a(Object object, c3.d_2 transition) {
                        Drawable drawable = (Drawable) object;
                        // The view is made visible only when a drawable arrives. A failed load
                        // leaves visibility as the caller set it.
                        imageView.setImageDrawable(drawable);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public final void k(Drawable placeholder) {
                    }
                });
            }
        } catch (Exception exception) {
            // A failure while starting the load is logged and swallowed, and the view stays
            // cleared.
            exception.printStackTrace();
        }
    }

    public static void loadAvatar(Context context, String name, String avatar, ImageView imageView) {
        // If the 4 dp conversion yields 0, both branches below fall back to square corners.
        int radius = CommonUtils.dpToPx(4, context);
        // With no avatar, show the default image over a colour derived from the name.
        if (TextUtils.isEmpty(avatar)) {
            try {
                imageView.setImageResource(R.drawable.ch_chatroom_avatar_default_small_transparent);
            } catch (Resources.NotFoundException notFoundException) {
                // fall back to the coloured background alone
            }
            // Both branches use the same name-based colour and differ only in corner rounding.
            if (radius != 0) {
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius((float) radius);
                background.setColor(RoomCodeUtils.avatarBackgroundColor(context, name));
                imageView.setBackground(background);
            } else {
                imageView.setBackgroundColor(RoomCodeUtils.avatarBackgroundColor(context, name));
            }
        } else {
            com.bumptech.glide.j_2 request = com.bumptech.glide.c_2.o(context).t("https://cdn.example/c/avatar/" + avatar).v0(t2.c_2.e());
            if (radius != 0) {
                // The extra transformation is added only for a non-zero radius, matching the
                // empty-avatar branch.
                request = (com.bumptech.glide.j_2) request.Z(new r2.w(radius));
            }
            request.j0(imageView);
        }
    }
}
