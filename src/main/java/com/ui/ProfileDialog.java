/*
 * Shows the local player's own profile: avatar, name, ID, two win-rate panels, gold count, flag
 * and a level progress bar. Every value arrives through the constructor. onCreate writes these
 * values into the layout, and both the OK and close buttons dismiss the dialog.
 */
package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.Config;

import java.util.Locale;

public final class ProfileDialog extends Dialog implements View.OnClickListener {

    private final Context activity;
    private int level;
    private long golds;
    /**
     * Wins and games for each of the two modes; setWinRateText turns each pair into a percentage.
     */
    private int drewWins, drewGames, allFiveWins, allFiveGames;
    private final String name, avatarUrl, countryCode, userId;

    public ProfileDialog(FragmentActivity activity, int level, long golds, int drewWins, int drewGames, int allFiveWins, int allFiveGames,
                         String name, String avatarUrl, String countryCode, String userId) {
        super(activity, R.style.game_dialog);
        this.activity = activity;
        this.level = level;
        this.golds = golds;
        this.drewWins = drewWins;
        this.drewGames = drewGames;
        this.allFiveWins = allFiveWins;
        this.allFiveGames = allFiveGames;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.countryCode = countryCode;
        this.userId = userId;
    }

    /**
     * Example: 0 wins of 0 games shows 0% and 0/0, while 5 wins of 8 gives 62.5, which Math.round
     * turns into 63%.
     */
    private void setWinRateText(TextView textView, String text, int total, int wins) {
        int rate;
        if (total == 0) {
            rate = 0;
        } else {
            rate = Math.round(wins * 100f / total);
        }
        StringBuilder sb = new StringBuilder(text).append("\n\n").append(activity.getString(R.string.win_rate));
        sb.append("\n").append(rate + "%");
        sb.append("\n\n").append(activity.getString(R.string.wins));
        sb.append("\n").append(wins + "/" + total);
        Typeface type = Typeface.createFromAsset(activity.getAssets(), "game.ttf");
        textView.setTypeface(type);
        textView.setText(sb.toString());
    }

    @Override
    public final void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.bt_ok) {
            dismiss();
        } else if (vId == R.id.closeiv) {
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_domino_my_profile);
        setCanceledOnTouchOutside(true);
        final View btnOk = findViewById(R.id.bt_ok);
        btnOk.setOnClickListener(this);
        findViewById(R.id.closeiv).setOnClickListener(this);
        // The shown level number is GameUtils.cubeRoot(level), and the bar's maximum is the cube
        // of that result plus one. Example: if cubeRoot gives 3 for level 40, the maximum is 4*4*4
        // = 64 and the bar reads 40/64.
        final int levelCls = GameUtils.cubeRoot(level);
        int c2 = GameUtils.cubeRoot(level) + 1;
        int maxX = c2 * c2 * c2;
        final ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        // The avatar URL is loaded as given and cropped to a circle.
        Glide.with(activity).load(avatarUrl).circleCrop()
                .into(iv_avatar);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        Typeface type = Typeface.createFromAsset(activity.getAssets(), "game.ttf");
        tv_name.setTypeface(type);
        tv_name.setText(name);
        TextView tv_id = (TextView) findViewById(R.id.tv_id);
        tv_id.setTypeface(Typeface.createFromAsset(activity.getAssets(), "game.ttf"));
        tv_id.setText("ID: " + userId);
        TextView tv_win_rate1 = (TextView) findViewById(R.id.tv_win_rate1);
        TextView tv_win_rate2 = (TextView) findViewById(R.id.tv_win_rate2);
        // Drew-game figures go to tv_win_rate2, and all-five figures go to tv_win_rate1.
        setWinRateText(tv_win_rate2, activity.getString(R.string.domino_drew_game), drewGames, drewWins);
        setWinRateText(tv_win_rate1, activity.getString(R.string.domino_all_five), allFiveGames, allFiveWins);
        TextView levelTv = (TextView) findViewById(R.id.tv_level);
        ProgressBar psLevel = (ProgressBar) findViewById(R.id.ps_level);
        TextView psLevelTv = (TextView) findViewById(R.id.tv_ps_level);
        levelTv.setText(levelCls + "");
        psLevel.setMax(maxX);
        psLevel.setProgress(level);
        psLevelTv.setText(level + "/" + maxX);

        ((TextView) findViewById(R.id.tv_golds)).setText(golds + "");
        // The flag appears only for a non-null, non-empty code other than "UN", with the code
        // lowercased by English rules in the path.
        if (countryCode != null && countryCode.length() > 0 && !countryCode.equals("UN")) {
            String urlS = Config.cdnHostN + "flag/" + countryCode.toLowerCase(Locale.ENGLISH);
            Glide.with(activity).load(urlS).into((ImageView) findViewById(R.id.iv_flag));
        }
    }
}
