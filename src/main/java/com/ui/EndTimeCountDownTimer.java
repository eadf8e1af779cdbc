package com.ui;

import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.widget.TextView;

import app.voice.chatroom.R;

/**
 * Ticks once a second for remainingMillis ms. Each tick measures from the wall clock to endMillis rather
 * than using millisUntilFinished, so the text follows the end time.
 */
final class EndTimeCountDownTimer extends CountDownTimer {

    final RankEarningsDialog dialog;
    final long endMillis;
    final TextView timeView;

    @Override
    public final void onTick(long millisUntilFinished) {
        final CharSequence time = DateUtils.getRelativeTimeSpanString(endMillis, System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        timeView.setText(dialog.getContext().getString(R.string.end_in, time));
    }

    EndTimeCountDownTimer(RankEarningsDialog dialog, long remainingMillis, long endTime, TextView countdownTextView) {
        super(remainingMillis, DateUtils.SECOND_IN_MILLIS);
        this.dialog = dialog;
        this.endMillis = endTime;
        this.timeView = countdownTextView;
    }

    @Override
    public final void onFinish() {
        // The text is cleared at the end instead of showing zero.
        timeView.setText("");
    }
}
