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

import java.io.File;

/**
 * Request manager that hands out ImageRequestBuilder instances, so loads started from it get the
 * typed builder.
 */
public final class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, x2.j_2 lifecycle, x2.o treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> b(
            @NonNull Class<ResourceType> resourceClass) {
        // The casts in c, e, l, m, r, s and t rely on the superclass creating its builders through
        // this method.
        return new ImageRequestBuilder<>(a, this, resourceClass,
                b);
    }
    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Bitmap> c() {
        return (ImageRequestBuilder<Bitmap>) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder e() {
        return (ImageRequestBuilder<Drawable>) super.e();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> l() {
        return (ImageRequestBuilder<File>) super.l();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder m() {
        return (ImageRequestBuilder<Drawable>) super.m();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> r(@Nullable File file) { return (ImageRequestBuilder<Drawable>) super.r(file);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> t(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.t(string);
    }
    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> s(@Nullable Integer resourceId) { return (ImageRequestBuilder<Drawable>) super.s(resourceId);
    }

    @Override
    protected void u(@NonNull a3.h_2 options) {
        // Options always reach the superclass as an OptionsBuilder; any other kind is first
        // wrapped with new OptionsBuilder().a(options).
        if (options instanceof OptionsBuilder) {
            super.u(options);
        }  else {
            super.u(new OptionsBuilder().a(options));
        }
    }
}
