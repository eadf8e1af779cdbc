/*
 * Touch handler for the image viewer that shows the zoom buttons and schedules their hiding on
 * each touch.
 */
package com.velbetro.sayhi.profile;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
    final ImageViewActivity2 activity;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ImageViewActivity2.showZoomButtons(this.activity);
        ImageViewActivity2.scheduleHideZoomButtons(this.activity);
        // Returning false leaves the event unconsumed, so other touch handling on the view still
        // runs.
        return false;
    }

    ImageTouchListener(ImageViewActivity2 imageViewActivity) {
        this.activity = imageViewActivity;
    }
}
