/*
 * Frees each Bitmap that the touch image view hands to its bitmap listener by recycling it.
 */
package com.velbetro.sayhi.profile;

import android.graphics.Bitmap;

import common.customview.ImageViewTouchBase;

final class BitmapRecycler implements ImageViewTouchBase.BitmapListener {

	@Override
	public final void onBitmap(Bitmap bitmap) {
		bitmap.recycle();
	}

}
