/*
 * Extends Glide's RequestOptions so that every chainable call returns OptionsBuilder instead of
 * the base type, letting a chain keep calling these overrides. Each override delegates to the
 * parent and casts its result; the cast holds because the parent returns either this object or a
 * clone, and cloning keeps the runtime class. lock is the one override that returns this directly
 * after locking.
 */
package com.velbetro.sayhi;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class OptionsBuilder extends RequestOptions {

	@Override
	public final OptionsBuilder dontAnimate() {
		return (OptionsBuilder) super.dontAnimate();
	}

	@Override
	public final OptionsBuilder lock() {
		// Returns this explicitly rather than casting the parent's result, which keeps the chain
		// on this same instance.
		super.lock();
		return this;
	}

	@Override
	public final OptionsBuilder fitCenter() {
		return (OptionsBuilder) super.fitCenter();
	}

	@Override
	public final OptionsBuilder dontTransform() {
		return (OptionsBuilder) super.dontTransform();
	}

	@Override
	public final OptionsBuilder centerInside() {
		return (OptionsBuilder) super.centerInside();
	}

	@Override
	public final OptionsBuilder placeholder(int resourceId) {
		return (OptionsBuilder) super.placeholder(resourceId);
	}

	@Override
	public final OptionsBuilder override(int x, int y) {
		return (OptionsBuilder) super.override(x, y);
	}

	@Override
	public final OptionsBuilder placeholder(Drawable drawable) {
		return (OptionsBuilder) super.placeholder(drawable);
	}

	@Override
	public final OptionsBuilder optionalCenterCrop() {
		return (OptionsBuilder) super.optionalCenterCrop();
	}

	@Override
	public final OptionsBuilder decode(Class<?> clazz) {
		return (OptionsBuilder) super.decode(clazz);
	}

	@Override
	public final OptionsBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
		return (OptionsBuilder) super.diskCacheStrategy(strategy);
	}

	@Override
	public final OptionsBuilder downsample(DownsampleStrategy strategy) {
		return (OptionsBuilder) super.downsample(strategy);
	}

	@Override
	public final <Y> OptionsBuilder set(Option<Y> option, Y value) {
		return (OptionsBuilder) super.set(option, value);
	}

	@Override
	public final OptionsBuilder signature(Key option) {
		return (OptionsBuilder) super.signature(option);
	}

	@Override
	public final OptionsBuilder skipMemoryCache(boolean skip) {
		return (OptionsBuilder) super.skipMemoryCache(skip);
	}

	@Override
	public final OptionsBuilder transform(Transformation<Bitmap> transformation) {
		return (OptionsBuilder) super.transform(transformation);
	}

	@Override
	public final OptionsBuilder clone() {
		// Chained calls on the copy keep this type.
		return (OptionsBuilder) super.clone();
	}

	@Override
	public final OptionsBuilder autoClone() {
		return (OptionsBuilder) super.autoClone();
	}

	@Override
	public final OptionsBuilder apply(BaseRequestOptions<?> options) {
		return (OptionsBuilder) super.apply(options);
	}

}
