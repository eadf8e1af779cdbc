/*
 * Shows an enlarged preview of a smiley just above the icon under the finger, inside a fixed
 * container, while a touch is held. On ACTION_DOWN, handleDragTouch positions a single popup
 * ImageView over the touched view, reusing the current or a recycled view, and loads the icon's
 * frames into it. On ACTION_UP it clicks the view if the popup still belongs to it; both UP and
 * CANCEL then remove the popup, stop its animation and keep the view for reuse. popupView,
 * recycledView and listener carry state from one event to the next, so events must arrive in the
 * order the framework delivers them.
 */
package com.velbetro.sayhi.viewhelper;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import animation.CommonUtils;

public final class SmileyPopupController {
    public interface PopupContext {
    }

    /**
     * The preview currently attached to container, or null when none is shown; its tag holds the
     * view it was opened for.
     */
    private View popupView = null;
    /**
     * A removed preview kept so that the next ACTION_DOWN can reuse it instead of building a new
     * ImageView.
     */
    private View recycledView = null;
    /**
     * The SmileyIcon whose frames are playing in popupView; it is kept so that animation can be
     * stopped when the popup is swapped or removed.
     */
    private Object listener = null;
    private final ViewGroup container;
    private final int popupWidth;
    private final int popupHeight;
    /**
     * The gap in pixels (12dp) left between the popup's bottom edge and the top of the touched
     * view.
     */
    private final int offset;

    public SmileyPopupController(final Context context, final ViewGroup container, int iconWidth, int iconHeight) {
        this.container = container;
        this.popupWidth = iconWidth;
        this.popupHeight = iconHeight;
        this.offset = CommonUtils.dpToPx(12, context);;
    }


    public final void handleDragTouch(
            View view,
            MotionEvent event,
            Object listener, PopupContext popupContext) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                int left = 0;
                int top = -offset;
                View itemView = view;

                // sum offsets of the view relative to the container
                while (itemView != container) {
                    left += (itemView.getLeft() - itemView.getScrollX());
                    top += (itemView.getTop() - itemView.getScrollY());
                    itemView = (View) itemView.getParent();
                }
                final ViewGroup.MarginLayoutParams popupParams;
                // Moving up by the popup height puts its bottom edge offset pixels above the view,
                // because top already started at -offset.
                top -= popupHeight;
                // This centres the popup horizontally, e.g. a 40px icon at left 100 with a 60px
                // popup gives 100 + (40 - 60) / 2 = 90; only this horizontal position is then
                // clamped to the container's width.
                left += (view.getWidth() - this.popupWidth) / 2;
                if (left < 0) {
                    left = 0;
                } else if (left + this.popupWidth > container.getWidth()) {
                    left = container.getWidth() - this.popupWidth;
                }
                // Params are built for the container's own type so that the margins measure from
                // its top-left corner; any other ViewGroup gets plain margin params, and placement
                // then depends on how that container handles them.
                if (container instanceof RelativeLayout) {
                    popupParams = new RelativeLayout.LayoutParams(popupWidth, popupHeight);
                    ((RelativeLayout.LayoutParams) popupParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    ((RelativeLayout.LayoutParams) popupParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ((RelativeLayout.LayoutParams) popupParams).leftMargin = left;
                    ((RelativeLayout.LayoutParams) popupParams).topMargin = top;
                } else if (container instanceof FrameLayout) {
                    popupParams = new FrameLayout.LayoutParams(popupWidth, popupHeight);
                    ((FrameLayout.LayoutParams) popupParams).gravity = Gravity.TOP | Gravity.LEFT;
                    ((FrameLayout.LayoutParams) popupParams).leftMargin = left;
                    ((FrameLayout.LayoutParams) popupParams).topMargin = top;
                } else {
                    popupParams = new ViewGroup.MarginLayoutParams(popupWidth, popupHeight);
                    popupParams.topMargin = top;
                    popupParams.leftMargin = left;
                }


                if (this.popupView == null) {
                    if (this.recycledView != null) {
                        this.popupView = this.recycledView;
                        this.recycledView = null;
                    } else {
                        // Building a new preview needs an activity, which comes from the callback
                        // wrapped in popupContext; popupContext must be a WrappedCallback or this
                        // cast throws.
                        final WrappedCallback wrapped = (WrappedCallback) popupContext;
                        FragmentActivity act = SmileyPanel.SmileyGridAdapter.getActivity(wrapped.callback);
                        final ImageView smileyView;
                        if (SmileyPanel.SmileyGridAdapter.isBuiltin(wrapped.callback)) {
                            smileyView = new ImageView(act);

                            int ypad = CommonUtils.dpToPx(10, act);
                            int xpad = CommonUtils.dpToPx(10, act);
                            // ypad >> 1 halves the top padding, so 10dp gives 5dp at the top and
                            // 10dp at the bottom around the built-in smiley.
                            smileyView.setPadding(xpad, ypad >> 1, xpad, ypad);
                            smileyView.setBackgroundResource(R.drawable.smiley_bkg_popup);
                        } else {
                            smileyView = new ImageView(act);
                            // Non-built-in stamps get no padding or background and fill the popup,
                            // cropped to its size.
                            smileyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        this.popupView = smileyView;
                    }
                } else {
                    // A new ACTION_DOWN while a popup is still shown detaches it and stops the
                    // previous icon's animation before the same view is reused.
                    container.removeView(this.popupView);
                    ((SmileyPanel.SmileyIcon) this.listener).stopAnimation((ImageView) popupView);
                }
                this.listener = listener;
                ((SmileyPanel.SmileyIcon) listener).loadFrames((ImageView) this.popupView);
                container.addView(this.popupView, popupParams);
                // The tag records which view opened the popup, so ACTION_UP clicks only that view.
                this.popupView.setTag(view);
                // Returning here skips the removal at the end, which keeps the popup visible while
                // the finger stays down.
                return;
            }
            case MotionEvent.ACTION_UP -> {
                final View mView = this.popupView;
                // A click fires only when the finger lifts with the popup still opened for this
                // same view.
                if (mView != null && mView.getTag() == view) {
                    view.performClick();
                }
            }
            // Cancel skips the click but still reaches the removal below.
            case MotionEvent.ACTION_CANCEL -> {
            }
            // Moves and all other actions leave the popup as it is.
            default -> {
                return;
            }
        }

        // The view is kept in recycledView, so at most one preview ImageView is built across
        // repeated touches.
        if (this.popupView != null) {
            this.container.removeView(this.popupView);
            ((SmileyPanel.SmileyIcon) this.listener).stopAnimation((ImageView) this.popupView);
            this.recycledView = this.popupView;
            this.popupView = null;
            this.listener = null;
        }
    }
}
