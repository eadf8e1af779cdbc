package com.velbetro.sayhi;

import android.content.Context;

import java.io.InputStream;

public class MyAppGlideModule extends y2.a_2 {

	@Override
	public final void a(Context context, com.bumptech.glide.c_2 glide, com.bumptech.glide.i_2 registry) {
		// String models are mapped to InputStream through StringLoader.StringLoaderFactory.
		registry.p(String.class, InputStream.class, new StringLoader.StringLoaderFactory());

	}

	private static final class StringLoader extends p2.a_2 {

		/**
		 * Built once in the static block and returned for every model.
		 */
		public static final o2.i_2 options;

		static {
			o2.i_2.a_2 builder = new o2.i_2.a_2();
			builder.a();
			options = builder.b();
		}

		@Override
		protected final o2.i_2 c(Object model) {
			return options;
		}

        public StringLoader(o2.n_2 concreteLoader) {
			super(concreteLoader);
		}

		@Override
		public final boolean a(Object model) {
			// Accepts every model; d casts it to String, so a non-String model throws there.
			return true;
		}

		@Override
		protected final String d(Object model) {
			return (String) model;
		}

		public static final class StringLoaderFactory implements o2.o<String, InputStream> {

			@Override
			public final o2.n_2<String, InputStream> b(o2.r_2 multiFactory) {
				// Wraps what multiFactory.c returns for o2.f_2 to InputStream.
				return new StringLoader(multiFactory.c(o2.f_2.class, InputStream.class));
			}

			@Override
			public final void a() {
			}
		}
	}

	@Override
	public final void b(Context context, com.bumptech.glide.d_2 builder) {

		a3.a_2 requestOptions = new a3.h_2();
		// The same PREFER_RGB_565 format is set under both r2.m_2.f and v2.h_2.a.
		i2.b_2 format = i2.b_2.PREFER_RGB_565;
		builder.b((a3.h_2) requestOptions.W(r2.m_2.f, format).W(v2.h_2.a, format));
	}
}
