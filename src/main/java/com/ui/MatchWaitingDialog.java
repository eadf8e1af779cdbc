/*
 * Shows a waiting dialog that the user cannot cancel, sized to the screen width less 50 dp. It
 * holds an animated title image, a rotating list of shuffled tips, the wait, cancel and bets texts
 * passed in, and a rank gain computed from the two constructor numbers. The tip list depends on
 * BetPrefs.getXmo: the values 1 and 3 add one more tip.
 */
package com.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import animation.CommonUtils;

import animation.CrossFadeDrawable;

import app.domino.lobby.BetPrefs;

import java.util.Random;

/**
 * Holds the texts and numbers passed at construction; all views are built in onCreate.
 */
public class MatchWaitingDialog extends androidx.appcompat.app.AlertDialog implements View.OnClickListener {


    private final Activity activity;
    private final String waitText;
    private final String cancelText;
    private final String betsText;
    /**
     * Multiplied by rank in onCreate to give the shown gain.
     */
    private final int multiplier;
    private final int rank;

    public MatchWaitingDialog(int rank, int rankGain, FragmentActivity activity, String waitText, String cancel, String bets) {
        super(activity, R.style.game_dialog);
        this.activity = activity;
        this.waitText = waitText;
        this.cancelText = cancel;
        this.multiplier = rankGain;
        this.rank = rank;
        this.betsText = bets;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        final int[] screen = CommonUtils.getScreenSize(activity);
        // The width is the screen width minus 50 dp converted to pixels; the height wraps the
        // content.
        window.setLayout(screen[0] - CommonUtils.dpToPx(50, activity), WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.domino_dialog_match_waiting);
        // Back presses and touches outside the dialog do not cancel it.
        setCancelable(false);

        final ImageView ivTitle = (ImageView) findViewById(R.id.iv_title);
        final CrossFadeDrawable transition = new CrossFadeDrawable(activity, activity.getResources().getDrawable(R.drawable.main_title_bottom_default), activity.getResources().getDrawable(R.drawable.main_title_bottom_matching));
        ivTitle.setImageDrawable(transition);
        transition.restart();

        // tips
        final MyTextSwitcher tipView = findViewById(R.id.ts_hint);

        final int[] textIDs;
        final int xmo = BetPrefs.getXmo(getContext());
        // With xmo 1 or 3 the list has nine tips including tip 4; otherwise it has the eight
        // without tip 4. Tip 8 is in neither list.
        if (xmo == 1 || xmo == 3) {
            textIDs = new int[]{
                    R.string.game_tips_1,
                    R.string.game_tips_2,
                    R.string.game_tips_3,
                    R.string.game_tips_4,
                    R.string.game_tips_5,
                    R.string.game_tips_6,
                    R.string.game_tips_7,
                    R.string.game_tips_9,
                    R.string.game_tips_10,

            };
        } else {
            textIDs = new int[]{
                    R.string.game_tips_1,
                    R.string.game_tips_2,
                    R.string.game_tips_3,
                    R.string.game_tips_5,
                    R.string.game_tips_6,
                    R.string.game_tips_7,
                    R.string.game_tips_9,
                    R.string.game_tips_10,

            };

        }

        final Random rand = new Random();
        int a, r, temp;
        // Each position a is swapped with a random position r anywhere in the array, so the order
        // changes on each open while the set of tips stays the same.
        for (a = 0; a < textIDs.length; ++a) {
            r = rand.nextInt(textIDs.length);
            temp = textIDs[r];
            textIDs[r] = textIDs[a];
            textIDs[a] = temp;
        }

        tipView.setTexts(textIDs);
        tipView.startTimer();

        ((TextView) findViewById(R.id.tv_wait)).setText(waitText);

        final TextView btCancel = (TextView) findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(this);
        btCancel.setText(cancelText);

        // total minus a twentieth, in integer arithmetic
        final int total = multiplier * rank;
        ((TextView) findViewById(R.id.tv_rank_gain)).setText(GameUtils.formatCompact(total - total / 20));

        ((TextView) findViewById(R.id.tv_bets)).setText(betsText);

    }

    @Override
    public void onClick(View v) {

    }
}
