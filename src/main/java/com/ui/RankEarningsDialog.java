/*
 * Shows a titled ranking list in a dialog sized to 90% by 80% of the screen, with an optional
 * countdown to an end time. onCreate binds the adapter. When getEndTime gives a future time, a
 * show listener starts an EndTimeCountDownTimer and a dismiss listener cancels it. startCountdown
 * and cancelCountdown keep at most one timer in countdownTimer.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import animation.CommonUtils;

import app.ui.listeners.ClickHandler;

import app.domino.lobby.RankAdapter;

public class RankEarningsDialog extends Dialog {

    public static final int DEFAULT_RANK = 0;

    private final Activity activity;
    private final RecyclerView.Adapter adapter;
    private final String title;
    /**
     * The running timer, or null when there is none; only startCountdown and cancelCountdown
     * change it.
     */
    private CountDownTimer countdownTimer = null;

    public RankEarningsDialog(Activity activity, RankAdapter adapter, String title) {
        super(activity, R.style.game_dialog);
        this.activity = activity;
        this.adapter = adapter;
        this.title = title;
    }

    public static void startCountdown(RankEarningsDialog dialog, long remainingMillis, long endTime, TextView countdownTextView) {
        // Any earlier timer is cancelled before being replaced, so two timers never write into the
        // same view.
        if (dialog.countdownTimer != null) {
            dialog.countdownTimer.cancel();
        }
        dialog.countdownTimer = new EndTimeCountDownTimer(dialog, remainingMillis, endTime, countdownTextView);
        dialog.countdownTimer.start();
    }

    public static void cancelCountdown(RankEarningsDialog dialog) {
        if (dialog.countdownTimer != null) {
            dialog.countdownTimer.cancel();
            dialog.countdownTimer = null;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        int[] screenSize = CommonUtils.getScreenSize(activity);
        // Example: a 1080x1920 screen gives a 972x1536 window.
        getWindow().setLayout(Math.round(screenSize[0] * 0.9f), Math.round(screenSize[1] * 0.8f));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_domino_rank_earnings);
        setCanceledOnTouchOutside(true);
        View closeIcon = findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(new ClickHandler(this, 3));
        TextView titleTv = (TextView) findViewById(android.R.id.title);
        titleTv.setText(title);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        long endTime = getEndTime();
        long currentTime = System.currentTimeMillis();
        // Measured once here; the timer text recomputes against the clock on each tick.
        long remainingMillis = endTime - currentTime;
        // The base getEndTime returns 0, which makes remainingMillis negative, so the countdown stays hidden
        // unless a subclass overrides it.
        if (endTime != 0 && remainingMillis > 0) {
            TextView countdownTextView = (TextView) findViewById(android.R.id.text1);
            countdownTextView.setVisibility(View.VISIBLE);
            // The listeners are set only on this path, so a dialog without a future end time never
            // starts a timer.
            setOnShowListener(new CountdownShowListener(this, remainingMillis, endTime, countdownTextView));
            setOnDismissListener(new CountdownDismissListener(this));
        }
    }

    /**
     * Compared with System.currentTimeMillis, so an override returns epoch milliseconds; 0 means
     * no countdown.
     */
    protected long getEndTime() {
        return 0;
    }
}
