/*
 * Small replacement for RelativePopupWindow (com.labo.kaji.relativepopupwindow), which the
 * registry does not serve: a PopupWindow as wide as the window, shown right above its anchor.
 */
package com.labo.kaji.relativepopupwindow;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    /**
     * height is in pixels, or ViewGroup.LayoutParams.WRAP_CONTENT (-2) to fit the content.
     */
    public RelativePopupWindow(View contentView, int height) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Shows the popup with its bottom edge on the anchor's top edge, from the window's left edge.
     * A popup taller than the space above the anchor starts at the top of the window.
     */
    public void showOnAnchor(View anchor) {
        final View content = getContentView();
        final int width = anchor.getRootView().getWidth();
        final int height;
        if (getHeight() > 0) {
            height = getHeight();
        } else {
            content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = content.getMeasuredHeight();
        }
        final int[] location = new int[2];
        anchor.getLocationInWindow(location);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, Math.max(0, location[1] - height));
    }
}
