/*
 * Starts a drag of its view holder through the adapter's touch helper as soon as a finger goes
 * down on the view.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.MotionEvent;
import android.view.View;

final class SmileyTouchListener implements View.OnTouchListener {
    final SmileySettingsActivity.SmileyViewHolder item;
    final SmileySettingsActivity.SmileyAdapter owner;

    SmileyTouchListener(SmileySettingsActivity.SmileyAdapter owner, SmileySettingsActivity.SmileyViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            SmileySettingsActivity.SmileyAdapter.getTouchHelper(owner).startDrag(item);
            // Returning true consumes the DOWN so that this view receives the rest of the gesture;
            // any other action returns false and passes through.
            return true;
        }
        return false;
    }
}
