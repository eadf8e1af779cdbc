/*
 * Consumes a touch gesture on a view only while the gift dialog's people popup is shown, so the
 * touch does not reach the view underneath. The choice is made once at ACTION_DOWN and kept until
 * UP or CANCEL.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

final class ModeTouchListener implements View.OnTouchListener {

    final GiftDialogFragment fragment;
    // 用于跟踪触摸事件是否由本监听器处理
    private boolean _touchActive;

    ModeTouchListener(GiftDialogFragment f) {
        this.fragment = f;
        this._touchActive = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // 只有在弹窗显示时才拦截
            _touchActive = GiftDialogFragment.isPeoplePopupShown(fragment);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            _touchActive = false;
        }
        // Returning true on DOWN keeps the rest of the gesture coming to this view, so later
        // events stay consumed until the gesture ends.
        return _touchActive;
    }
}
