/*
 * Cycles a TextSwitcher through an array of string resource ids, fading to the next one every 3000
 * ms. A java.util.Timer thread only posts message 1. The Handler, created on the constructing
 * thread, advances the index and sets the text there. Detaching cancels the timer and remembers
 * whether rotation was on, and the next attach restarts it. Call setTexts with a non-empty array
 * before the first tick, because nextIndex returns 0 for an empty array and showText then reads
 * past its end.
 */
package com.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.voice.chatroom.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private  Context context;

    /**
     * The index starts at -1, so the first tick shows entry 0.
     */
    private int currentIndex = -1;
    private int[] texts = new int[] {};

    private Timer timer;

    private boolean rotating;

    private boolean paused;



    /**
     * Runs on the Timer's background thread, so it does not touch views. It only sends message 1
     * to the handler.
     */
    private final class RotateTask extends TimerTask {

        private RotateTask() {
        }

        @Override
        public final void run() {
            handler.sendEmptyMessage(1);

        }
    }

    /**
     * new Handler() without a looper binds to the thread that builds the view, so the text changes
     * run on that thread's looper.
     */
    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    currentIndex = nextIndex();
                    showText();
                    break;
            }
            // Messages other than 1 are ignored apart from the base handling.
            super.handleMessage(msg);
        }
    };


    public MyTextSwitcher(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        if (timer == null) {
            timer = new Timer();
        }
        setFactory(this);
        Animation in = AnimationUtils.loadAnimation(context,
                android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(context,
                android.R.anim.fade_out);
        setInAnimation(in);
        setOutAnimation(out);
    }

    private int nextIndex() {
        // Wraps by subtracting the length once. With 3 texts the index goes -1, 0, 1, 2, then 3
        // becomes 0.
        int next = currentIndex + 1;
        if (next > texts.length - 1) {
            next = next - texts.length;
        }
        return next;
    }

    private void showText() {
        setText(context.getString(texts[currentIndex]));
    }

    public final void startTimer() {
        // When there is no timer, as after a detach, this call only creates one and schedules
        // nothing. A second call starts the rotation.
        if (timer == null) {
            timer = new Timer();
        } else {
            rotating = true;
            // The first tick comes after 1 ms and then every 3000 ms. rotating stays true from
            // here on and is read at detach.
            timer.scheduleAtFixedRate(new RotateTask(), 1, 3000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // paused is set only by a detach that happened while rotating, so a view that was never
        // started stays idle on attach.
        if (paused) {
            paused = false;
            if (timer == null) {
                timer = new Timer();
            }
            timer.scheduleAtFixedRate(new RotateTask(), 1, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // A cancelled Timer cannot take new tasks, so it is dropped and a fresh one is created
            // on the next attach.
            timer.cancel();
            timer = null;
            paused = rotating;
        }
        // Removes a tick that is already queued, so no text change runs after detach.
        handler.removeMessages(1);
    }

    @Override
    public final View makeView() {
        // TextSwitcher asks the factory for its two child views. Each one is a centered 15 sp
        // TextView that fills the switcher.
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.game_domino_white));
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        return textView;
    }

    public final void setTexts(int[] ids) {
        // The array is stored as given and currentIndex is kept. If the index is 1, the next tick
        // shows entry 2 of the new array.
        texts = ids;
    }
}
