/*
 * Works out how an ImageView scale type maps an image into a view: the scale on each axis, the
 * top-left offset of the drawn image, and a cropped flag. Call computeFit before the getters;
 * until then they return scale 1, offset 0 and not cropped.
 */
package app.scale;

import android.widget.ImageView;

public final class ScaleCalculator {
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private float offsetX;
	private float offsetY;
	private boolean cropped;

	// Computes scale and offset of an image of imgW x imgH drawn into a view of viewW x viewH
	public final void computeFit(float viewW, float viewH, float imgW, float imgH, ImageView.ScaleType type) {
		// A zero size returns early and leaves the previous result untouched, which also keeps the
		// divisions below from dividing by zero.
		if (viewW == 0 || viewH == 0 || imgW == 0 || imgH == 0) {
			return;
		}

		this.offsetX = 0;
		this.offsetY = 0;
		this.scaleX = 1.0f;
		this.scaleY = 1.0f;
		this.cropped = false;
		
		final float dx = (viewW - imgW)/2f;
		final float dy = (viewH - imgH)/2f;
		
		// Comparing aspect ratios picks the branch: ams > vms means the image is wider than the
		// view relative to its height. Example: view 200x100 and image 100x100 give ams 1 and vms
		// 2, so FIT_CENTER takes the height branch with scale 1 and offsetX (200 - 100)/2 = 50.
		final float ams = imgW / imgH;
		final float vms = viewW / viewH;

		
		final float scaleY2 = viewH / imgH;
		final float scaleX2 = viewW / imgW;
		
		switch(type) {
		case FIT_XY:
			// The axes scale independently here; cropped is true when the width factor is larger
			// than the height factor.
			cropped = scaleX2 > scaleY2;
			this.scaleX = scaleX2;
			this.scaleY = scaleY2;
			break;
			
		case FIT_START:
			if (ams > vms) {
				// fit by width
				cropped = true;
				this.scaleX = scaleX2;
				this.scaleY = scaleX2;
			} else {
				// fit by height
				this.scaleX = scaleY2;
				this.scaleY = scaleY2;
			}
			break;

		case FIT_END:
			if (ams > vms) {
				// fit by width
				cropped = true;
				this.scaleX = scaleX2;
				this.scaleY = scaleX2;
				this.offsetY = (viewH - imgH*scaleX2);
			} else {
				// fit by height
				this.scaleX = scaleY2;
				this.scaleY = scaleY2;
				this.offsetX = (viewW - imgW*scaleY2);
			}
			break;

		case CENTER_CROP:
			if (ams > vms) {
				// fit by height
				cropped = false;
				this.scaleX = scaleY2;
				this.scaleY = scaleY2;
				this.offsetX = (viewW - imgW*scaleY2)/2;
			} else {
				// fit by width
				cropped = true;
				this.scaleX = scaleX2;
				this.scaleY = scaleX2;
				this.offsetY = (viewH - imgH*scaleX2)/2;
			}
			break;

			
		case FIT_CENTER:
			if (ams > vms) {
				// fit by width
				cropped = true;
				this.scaleX = scaleX2;
				this.scaleY = scaleX2;
				this.offsetY = (viewH - imgH*scaleX2)/2;
			} else {
				// fit by height
				cropped = false;
				this.scaleX = scaleY2;
				this.scaleY = scaleY2;
				this.offsetX = (viewW - imgW*scaleY2)/2;
			}
			break;

		case CENTER_INSIDE:
			// An image smaller than the view in both dimensions is only centered at scale 1;
			// otherwise the branches match FIT_CENTER.
			if (imgW < viewW && imgH < viewH) {
				offsetX = dx;
				offsetY = dy;
			} else if (ams > vms) {
				// fit by width
				cropped = true;
				this.scaleX = scaleX2;
				this.scaleY = scaleX2;
				this.offsetY = (viewH - imgH*scaleX2)/2;
			} else {
				// fit by height
				cropped = false;
				this.scaleX = scaleY2;
				this.scaleY = scaleY2;
				this.offsetX = (viewW - imgW*scaleY2)/2;
			}
			break;

		case CENTER:
			offsetX = dx;
			offsetY = dy;
			break;
		// Any other type, such as MATRIX, scales both axes by the width factor with no offset.
		default:
			cropped = true;
			this.scaleX = scaleX2;
			this.scaleY = scaleX2;
			break;
		}
		
	}

	public final boolean isCropped() {
		return this.cropped;
	}
	
	public final float getScaleX(){
		return this.scaleX;
	}
	public final float getScaleY(){
		return this.scaleY;
	}

	public final float getOffsetX() {
		return this.offsetX;
	}
	
	public final float getOffsetY() {
		return this.offsetY;
	}
}
