/*
 * Shows the top entries of two rankings, earnings and charges, in a dialog 90% of the screen wide.
 * onCreate sets the layout and the close icon. setRankData then fills up to three names and
 * circular icons per ranking and routes taps on each ranking panel to the listener given to the
 * constructor.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.voice.chatroom.R;

import animation.CommonUtils;

import com.bumptech.glide.Glide;

import app.provider.ActionClickListener;

import java.util.List;

public final class RankTotalDialog extends Dialog {

    public static final int DEFAULT_TYPE = 0;

    private final Activity activity;
    private final View.OnClickListener clickListener;

    public RankTotalDialog(Activity activity, ActionClickListener clickListener) {
        super(activity, R.style.game_dialog);
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * Call this after onCreate, because the panels are looked up in the layout it sets. Each list
     * may hold at most three entries, since index 3 would run past the three-id arrays and throw.
     * Shorter lists leave the remaining slots unchanged.
     */
    public final void setRankData(List<String> earningName, List<String> chargeName, List<String> earningIcons, List<String> chargeIcons) {
        View earningRankLayout = findViewById(R.id.earning_rank_layout);
        // Both panels share one listener, which can tell them apart by the tapped view's id.
        earningRankLayout.setOnClickListener(clickListener);
        View chargeRankLayout = findViewById(R.id.charge_rank_layout);
        chargeRankLayout.setOnClickListener(clickListener);

        int[] nameTvIds = {R.id.nameTv1, R.id.nameTv2, R.id.nameTv3};
        // Entries are placed by position, so entry 0 goes to nameTv1 and iv_1, entry 1 to nameTv2
        // and iv_2, and so on.
        for (int i = 0, size = earningName.size(); i < size; i++) {
            TextView nameTv = (TextView) earningRankLayout.findViewById(nameTvIds[i]);
            nameTv.setText(earningName.get(i));
        }
        for (int i = 0, size = chargeName.size(); i < size; i++) {
            TextView nameTv = (TextView) chargeRankLayout.findViewById(nameTvIds[i]);
            nameTv.setText(chargeName.get(i));
        }

        int[] ivIconIds = {R.id.iv_1, R.id.iv_2, R.id.iv_3};
        for (int i = 0, size = earningIcons.size(); i < size; i++) {
            ImageView ivIcon = (ImageView) earningRankLayout.findViewById(ivIconIds[i]);
            Glide.with(activity)
                    .load(earningIcons.get(i))
                    .circleCrop()
                    .into(ivIcon);
        }
        for (int i = 0, size = chargeIcons.size(); i < size; i++) {
            ImageView ivIcon = (ImageView) chargeRankLayout.findViewById(ivIconIds[i]);
            Glide.with(activity)
                    .load(chargeIcons.get(i))
                    .circleCrop()
                    .into(ivIcon);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        int[] screenSize = CommonUtils.getScreenSize(activity);
        // Example: on a 1080-pixel-wide screen the window is 972 px wide, and its height follows
        // the content.
        getWindow().setLayout(Math.round(screenSize[0] * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_domino_rank_total);
        setCanceledOnTouchOutside(true);
        View closeIcon = findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(new ActionClickListener(this, 5));
    }
}
