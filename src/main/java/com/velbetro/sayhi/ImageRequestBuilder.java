/*
 * Narrows Glide's RequestBuilder so that every chained option returns ImageRequestBuilder instead
 * of the base type, and callers keep the subtype through a whole chain. Each override delegates to
 * the superclass and casts its result. override(int) and lock are the two that return without
 * casting a superclass result. TranscodeType is the resource type a request produces, such as
 * Bitmap, Drawable, File or GifDrawable for the builders ImageRequestManager makes.
 */
package com.velbetro.sayhi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public final class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private; ImageRequestManager.as creates these, passing the manager itself as the
     * request manager.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        // The casts here hold only while the superclass returns this builder or a copy made by
        // clone, which keeps the runtime class.
        return (ImageRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Sets the drawable shown while the load is pending; the int overload further down takes a
        // resource id instead.
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        // Sets a String model; the Integer, Uri, File and Object overloads further down differ
        // only in the model type.
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses which of the source and transformed results are written to the disk cache.
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(int value) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> override(int size) {
        // Square size: override(64) is the same as override(64, 64), and it goes through this
        // class's own override(int, int).
        return override(size, size);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        // The options must accept TranscodeType or a supertype of it, as the wildcard requires.
        return (ImageRequestBuilder<TranscodeType>) super.transition(options);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        // Turns off the transition, so the image appears without animation.
        return (ImageRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // Option and value share the type Y, so a mismatched value does not compile.
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        // The key becomes part of the cache key, so changing it makes Glide treat the same model
        // as a new entry.
        return (ImageRequestBuilder<TranscodeType>) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean b) {
        // Passing true keeps this load out of the memory cache.
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(b);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Takes a single transformation; the varargs form further down applies several in the
        // given order.
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        // Sets the class the data is decoded to before transcoding.
        return (ImageRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    @SuppressWarnings({"unchecked"})
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> other) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(other);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> lock() {
        // The return value of super.lock() is dropped and this builder is returned directly, so no
        // cast is needed.
        super.lock();
        return this;
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> centerInside() {
        return (ImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> dontTransform() {
        return (ImageRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> o) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(o);
    }

    @SuppressWarnings({"unchecked"})
    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Returns an independent copy whose options can change without affecting this builder.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> autoClone() {
        // After autoClone, each option call works on a copy, so the return value of every later
        // call must be used.
        return (ImageRequestBuilder<TranscodeType>) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    @SuppressWarnings({"unchecked"})
    public ImageRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Unlike listener, which replaces what was set, this adds a listener alongside those
        // already present.
        return (ImageRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    @SuppressWarnings({"unchecked"})
    public ImageRequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @SuppressWarnings({"unchecked"})
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings({"unchecked"})
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    @SafeVarargs
    @SuppressWarnings({"unchecked", "varargs"})
    @NonNull
    @CheckResult
    @Override
    public final ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // @SafeVarargs is allowed only on final, static or private methods and on constructors, so
        // this override is final.
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @SuppressWarnings({"unchecked", "cast"})
    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // This is the most general load; the typed overloads cover String, Integer, Uri and File.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

}
