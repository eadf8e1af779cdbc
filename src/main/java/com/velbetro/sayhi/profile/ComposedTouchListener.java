/*
 * Chains an existing touch listener with the activity's gesture and scale detectors, so one view
 * feeds every event to all three.
 */
package com.velbetro.sayhi.profile;

import android.view.MotionEvent;
import android.view.View;

final class ComposedTouchListener implements View.OnTouchListener {
    final ImageViewActivity2 activity;
    final View.OnTouchListener delegate;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The delegate's return value is ignored, and returning true below consumes the event, so
        // the view's own touch handling never sees it.
        this.delegate.onTouch(view, motionEvent);
        ImageViewActivity2.getGestureDetector(this.activity).onTouchEvent(motionEvent);
        ImageViewActivity2.getScaleDetector(this.activity).onTouchEvent(motionEvent);
        return true;
    }

    ComposedTouchListener(ImageViewActivity2 imageViewActivity, View.OnTouchListener onTouchListener) {
        this.activity = imageViewActivity;
        this.delegate = onTouchListener;
    }
}
