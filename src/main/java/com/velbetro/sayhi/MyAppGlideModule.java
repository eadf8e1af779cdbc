/*
 * Configures Glide for the app. It prepends a loader that turns any String model into an
 * InputStream by treating the string as a URL, and it sets RGB_565 as the default decode format.
 * The loader hands the actual fetch to the GlideUrl-to-InputStream loader that Glide's registry
 * builds, with one shared header set.
 */
package com.velbetro.sayhi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

public class MyAppGlideModule extends AppGlideModule {

	@Override
	public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
		// prepend places this loader ahead of the loaders already registered for String to
		// InputStream, so it is tried first.
		registry.prepend(String.class, InputStream.class, new StringLoader.StringLoaderFactory());

	}

	private static final class StringLoader extends BaseGlideUrlLoader<String> {

		/**
		 * Built once in the static block from the builder's defaults and returned for every
		 * request.
		 */
		public static final Headers options;

		static {
			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			options = builder.build();
		}

		@Override
		protected final Headers getHeaders(String model, int width, int height, Options opts) {
			return options;
		}

        public StringLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
			super(concreteLoader);
		}

		@Override
		public final boolean handles(@NonNull String model) {
			// Accepts every model; getUrl uses it as the URL as it is.
			return true;
		}

		@Override
		protected final String getUrl(String model, int width, int height, Options opts) {
			return model;
		}

		public static final class StringLoaderFactory implements ModelLoaderFactory<String, InputStream> {

			@NonNull
			@Override
			public final ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
				// Wraps what multiFactory.build returns for GlideUrl to InputStream.
				return new StringLoader(multiFactory.build(GlideUrl.class, InputStream.class));
			}

			/**
			 * Nothing to release, since the factory holds no state.
			 */
			@Override
			public final void teardown() {
			}
		}
	}

	@Override
	public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

		RequestOptions requestOptions = new RequestOptions();
		// The same PREFER_RGB_565 format is set under both Downsampler.DECODE_FORMAT and
		// GifOptions.DECODE_FORMAT.
		DecodeFormat format = DecodeFormat.PREFER_RGB_565;
		// RGB_565 takes two bytes per pixel instead of the four of ARGB_8888 and has no alpha
		// channel; it is only a preference, so Glide may still decode images that need
		// transparency with alpha.
		builder.setDefaultRequestOptions(requestOptions.set(Downsampler.DECODE_FORMAT, format).set(GifOptions.DECODE_FORMAT, format));
	}
}
