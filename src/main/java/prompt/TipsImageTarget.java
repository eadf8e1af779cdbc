package prompt;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import chatui.BannerViewHolder;

/**
 * Shows the built-in tips image of a welcome card, sized like a prompt image. When it can't be
 * loaded the card keeps its text, and a tap still opens the tutorial.
 */
final class TipsImageTarget extends CustomTarget<Drawable> {
    final ImageView imageView;
    final Activity activity;
    final BannerViewHolder holder;

    TipsImageTarget(ImageView imageView, Activity activity, BannerViewHolder holder) {
        this.imageView = imageView;
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        PromptItem.fitImageHeight(activity, resource, imageView);
        imageView.setImageDrawable(resource);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
        imageView.setImageDrawable(placeholder);
    }
}
