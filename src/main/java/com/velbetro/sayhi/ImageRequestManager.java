/*
 * A Glide RequestManager that makes every builder an ImageRequestBuilder and every stored options
 * object an OptionsBuilder. as() is the one place builders are created. asBitmap, asDrawable,
 * asGif, downloadOnly and the load overloads only cast what the superclass builds through it.
 * setRequestOptions wraps plain options before handing them on.
 */
package com.velbetro.sayhi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public final class ImageRequestManager extends RequestManager {
    /**
     * The lifecycle and tree node go straight to Glide's RequestManager, which uses them to pause,
     * resume and clear requests along with their owner.
     */
    public ImageRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // The casts in the methods below rely on the superclass creating its builders through
        // this method.
        return new ImageRequestBuilder<>(glide, this, resourceClass,
                context);
    }
    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        // downloadOnly builds a File request that fetches the source into the cache without
        // decoding it.
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable File file) { return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }
    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Integer resourceId) { return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // Options always reach the superclass as an OptionsBuilder; any other kind is first
        // wrapped with new OptionsBuilder().apply(options).
        if (options instanceof OptionsBuilder) {
            super.setRequestOptions(options);
        }  else {
            super.setRequestOptions(new OptionsBuilder().apply(options));
        }
    }
}
