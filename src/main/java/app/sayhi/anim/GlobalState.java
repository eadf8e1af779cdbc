package app.sayhi.anim;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

/**
 * Closes a full-screen preview dialog as soon as its content is touched.
 */
public final class GlobalState implements View.OnTouchListener {
    public final Dialog dialog;

    public GlobalState(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dialog.dismiss();
        }
        return true;
    }
}
