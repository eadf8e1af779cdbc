/*
 * Base activity that adds a SwipeBackActivityHelper unless DeviceCheck.isLimited reports a limited
 * device. onCreate creates the helper and sets right-edge tracking in right-to-left layouts, and
 * onPostCreate forwards to it. findViewById falls back to the helper for ids the activity cannot
 * find. Back presses end with slide animations that are mirrored for right-to-left layouts.
 */
package com.velbetro.sayhi;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import animation.AppUtils;

import app.voice.chatroom.R;

import device.DeviceCheck;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Base activity that attaches a swipe helper to its window.
 */

public abstract class SwipeActionBarActivity extends AppCompatActivity {

    /**
     * Null before onCreate and on limited devices; every use checks for null.
     */
    private SwipeBackActivityHelper delegate;


    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T findViewById(int id) {
        // fall back to the helper when the activity has no view with this id
        final View raw = super.findViewById(id);
        if (raw == null && delegate != null) {
            return (T) delegate.findViewById(id);
        }
        return (T) raw;
    }

    @Override
    public void onBackPressed() {
        // Exceptions from super.onBackPressed or from the transition are swallowed; right-to-left
        // layouts pair slide_in_right with slide_out_left, and other layouts use the mirror pair.
        try {
            super.onBackPressed();
            if (AppUtils.isRtlLayout(this)) {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // An exception from super.onCreate is swallowed, and setup continues with the device
            // check.
            super.onCreate(savedInstanceState);
        } catch (Exception ignored) {
        }

        if (DeviceCheck.isLimited(this)) {
            delegate = null;
            return;
        }
        // onActivityCreate runs here and the helper's onPostCreate runs later in onPostCreate, so
        // both steps reach the same helper.
        final SwipeBackActivityHelper delegate = new SwipeBackActivityHelper(this);
        this.delegate = delegate;
        delegate.onActivityCreate();
        // adjust the helper for right-to-left layouts
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Only right-to-left layouts change the tracked edge; other layouts keep the helper's
            // default.
            delegate.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);
        }
    }

    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs only when onCreate created the helper.
        if (delegate != null) {
            delegate.onPostCreate();
        }
    }
}
