/*
 * Observes a round timer value, writes it into a label through the round_timer_text string, and
 * tells the fragment when the value reaches zero.
 */
package com.ui;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.voice.chatroom.R;

public final class RoundTimerObserver implements Observer {

    public final RoundEndDialogFragment owner;
    public final TextView label;

    @Override
    public final void onChanged(Object data) {
        final RoundEndDialogFragment owner = this.owner;
        final TextView label = this.label;
        // The data must be a non-null Integer, since null fails on unboxing. onRoundTimerEnd runs
        // for every value of 0 or less, not just the first one.
        final Integer value = (Integer) data;
        label.setText(owner.getString(R.string.round_timer_text, String.valueOf(value)));
        if (value <= 0) {
            owner.onRoundTimerEnd();
        }
    }

    public RoundTimerObserver(RoundEndDialogFragment owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }
}
