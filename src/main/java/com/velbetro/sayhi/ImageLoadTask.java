package com.velbetro.sayhi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import animation.ShareUtils;
import images.DrawableCache;

import java.io.FileInputStream;

/**
 * Runs off the UI thread. It downloads the picture into private file t, decodes it, caches it
 * under t and sets it as the background on the UI thread. Any failure shows the placeholder
 * instead.
 */
final class ImageLoadTask implements Runnable {

	final Activity activity;
	final String src;
	final String t;
	final TextView view;

	@Override
	public final void run() {
		try {
			ShareUtils.downloadScaledPhoto(activity, src, t);
			FileInputStream fis = activity.openFileInput(t);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			if (bitmap == null) {
				activity.runOnUiThread(new PlaceholderTask(this));
				return;
			}
			final BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
			DrawableCache.cache.put(t, drawable);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.setBackgroundDrawable(drawable);
				}
			});
		} catch (Exception e) {
			activity.runOnUiThread(new PlaceholderTask(this));
		}

	}

	ImageLoadTask(Activity activity, String src, String t, TextView view) {
		this.activity = activity;
		this.src = src;
		this.t = t;
		this.view = view;
	}
}
