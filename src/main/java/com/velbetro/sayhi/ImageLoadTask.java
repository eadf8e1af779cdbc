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
 * Runs off the UI thread. It downloads the picture into the private file fileName, decodes it,
 * caches it under fileName and sets it as the background on the UI thread. Any failure shows the placeholder
 * instead.
 */
final class ImageLoadTask implements Runnable {

	final Activity activity;
	final String src;
	final String fileName;
	final TextView view;

	@Override
	public final void run() {
		try {
			ShareUtils.downloadScaledPhoto(activity, src, fileName);
			FileInputStream fis = activity.openFileInput(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			if (bitmap == null) {
				activity.runOnUiThread(new PlaceholderTask(this));
				return;
			}
			final BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
			DrawableCache.cache.put(fileName, drawable);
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

	ImageLoadTask(Activity activity, String src, String fileName, TextView view) {
		this.activity = activity;
		this.src = src;
		this.fileName = fileName;
		this.view = view;
	}
}
