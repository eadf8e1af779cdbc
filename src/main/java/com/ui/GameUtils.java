/*
 * Static helpers for the game screens. They shorten large counts with K, M or B suffixes, keep a
 * set of marked player ids, and play short overlay animations: a rising coin gain and a fading
 * game message. They also show a rules dialog, shake a drawable's level with a countdown timer,
 * and take an integer cube root. Only the marked-player set is shared state; it is a static field
 * that lives as long as the class stays loaded.
 */
package com.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.voice.chatroom.R;

import dialog.SmileyManager;

import animation.CommonUtils;

import java.math.BigDecimal;
import java.util.HashSet;

public final class GameUtils {

    /**
     * Filled by markPlayer and read by isPlayerMarked; as a HashSet it stores each id once,
     * however often it is added.
     */
    private static HashSet<String> markedPlayers = new HashSet<>();

    /**
     * Values below 10,000, negatives included, come back as plain digits. From 10,000 to 999,999
     * the value is divided by a thousand, then by a million up to 999,999,999, then by a billion.
     * The result is truncated to one decimal, so 15,678 gives 15.6K and 2,999,999 gives 2.9M.
     * doubleValue keeps a trailing ".0", so 20,000 gives 20.0K.
     */
    public static String formatCompact(long n) {
        if(n >= 10000 && n < 1000000) {
            // Going through String.valueOf of the double keeps its shortest decimal form, so
            // 15678/1e3 enters BigDecimal as 15.678 and ROUND_DOWN cuts it to 15.6.
            return new BigDecimal(String.valueOf(n / 1e3d)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue() + "K";
        } else if (n >= 1000000 && n < 1000000000) {
            return new BigDecimal(String.valueOf(n / 1e6d)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue() + "M";
        } else if (n >= 1000000000) {
            return new BigDecimal(String.valueOf(n / 1e9d)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue() + "B";
        }
        return n + "";
    }

    /**
     * Same truncation as formatCompact but only ever in thousands: 1,234,567 gives 1234.5K, and
     * anything below 10,000 stays as plain digits.
     */
    public static String formatThousands(long n) {
        return n >= 10000 ? new BigDecimal(String.valueOf(n / 1e3d)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue() + "K" : n + "";
    }

    /**
     * True only between markPlayer(id, true) and a later markPlayer(id, false).
     */
    public static boolean isPlayerMarked(String playerId) {
        return markedPlayers.contains(playerId);
    }

    /**
     * Marking an id twice or unmarking one that was never marked leaves the set unchanged.
     */
    public static void markPlayer(String playerId, boolean marked) {
        if (marked) {
            markedPlayers.add(playerId);
        } else {
            markedPlayers.remove(playerId);
        }
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Builds a row holding a coin image and a "+winGold" label, adds it to parent, and animates it
     * for 1.5 s. Any exception while building or starting it is printed and swallowed, so a
     * failure never reaches the caller.
     */
    public static void showCoinGain(final Context context,
                                    final int winGold,
                                    final RelativeLayout parent) {
        try {
            final LinearLayout winLinear = new LinearLayout(context);
            winLinear.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            winLinear.setGravity(Gravity.CENTER_HORIZONTAL);
            winLinear.setLayoutParams(lp);

            ImageView headImage = new ImageView(context);
            headImage.setImageDrawable(context.getResources().getDrawable(R.drawable.coin));
            // Size is in raw pixels, not dp, so the coin appears smaller on denser screens.
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(270, 270);
            headImage.setLayoutParams(imgLp);

            TextView tv = new TextView(context);
            LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(tvLp);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            // The typeface is loaded from assets/game.ttf on every call.
            tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "game.ttf"));
            tv.setTextColor(context.getResources().getColor(R.color.coins));
            tv.setText("+" + winGold);

            winLinear.addView(headImage);
            winLinear.addView(tv);
            parent.addView(winLinear);

            //animator
            final AnimatorSet animationSet = new AnimatorSet();
            final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            // Starts half the display height below the row's laid-out position and slides up to
            // offset 0.
            final ObjectAnimator anim3 = ObjectAnimator.ofFloat(winLinear, "translationY", dm.heightPixels / 2, 0f);
            // Alpha keyframes 0, 1, 0 over the shared 1500 ms, so the row is fully opaque at the
            // 750 ms midpoint and invisible again at the end.
            final ObjectAnimator anim20 = ObjectAnimator.ofFloat(winLinear, "alpha", 0.0f, 1f, 0f);
            animationSet.setDuration(1500);
            animationSet.playTogether(anim3, anim20);
            animationSet.setTarget(winLinear);
            animationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // Removing the row here stops repeated gains from piling up views in
                        // parent; a cancelled AnimatorSet also reaches onAnimationEnd.
                        parent.removeView(winLinear);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animationSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A word starting with "$" is an index into the game_words string array: "$3" shows the fourth
     * entry. If the index is not a number or is out of range, the error is printed and the raw
     * word, "$" included, is shown. The text is then run through SmileyManager, stays fully
     * visible for 2 s, fades out over 1 s and is hidden at 3 s.
     */
    public static void showGameWord(final TextView t, String word) {
        final SmileyManager manger = SmileyManager.getInstance(t.getContext());
        // Clears any fade still running from an earlier word, so the new text starts fully opaque.
        t.clearAnimation();
        t.setVisibility(View.VISIBLE);
        if (word.startsWith("$")) {
            try {
                int index = Integer.parseInt(word.substring(1));
                word = t.getContext().getResources().getStringArray(R.array.game_words)[index];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t.setText(manger.toSpannable(word));
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setStartOffset(2000);
        animation.setDuration(1000);
        t.startAnimation(animation);
        // The AlphaAnimation does not keep its end state, so without this the text would snap back
        // to full opacity once the fade ends.
        t.postDelayed(() -> t.setVisibility(View.GONE), 3000);
    }

    /**
     * The draw flag picks the draw-game rules layout over the all-fives one; the close icon
     * dismisses the dialog.
     */
    public static void showRulesDialog(final Activity activity, final boolean draw) {
        final View view = draw ? LayoutInflater.from(activity).inflate(R.layout.dialog_domino_draw_game_rules, null, false) : LayoutInflater.from(activity).inflate(R.layout.dialog_domino_all_five_rules, null, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.game_dialog);
        builder.setView(view);
        final AlertDialog dlg = builder.create();
        final ImageView mClose = view.findViewById(R.id.closeiv);
        mClose.setOnClickListener(new DismissClickListener(dlg, 0));
        // Transparent background inset by 10 dp on every side, which keeps the dialog clear of the
        // screen edges.
        final InsetDrawable insetDrawable = new InsetDrawable(new ColorDrawable(0), CommonUtils.dpToPx(10, activity));
        dlg.getWindow().setBackgroundDrawable(insetDrawable);
        dlg.show();
    }

    /**
     * Sets the level to 7000, then every 100 ms for duration ms moves it by a random step of about
     * -1000 to +1000, clamped to 0..10000. It ends at level 0. Only drawables that react to
     * setLevel change visibly.
     */
    public static void shakeDrawable(final ImageView v, final int duration) {
        final Drawable drawable = v.getDrawable();
        drawable.setLevel(7000);
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, level 7000 with Math.random() at 0.8 gives 7000 + round(0.3 * 2000)
                // = 7600.
                int value = (int) (drawable.getLevel() + Math.round((Math.random() - 0.5) * 2000));

                if (value > 10000) {
                    value = 10000;
                } else if (value < 0) {
                    value = 0;
                }

                drawable.setLevel(value);
            }

            @Override
            public void onFinish() {
                drawable.setLevel(0);
            }
        }.start();
    }

    /**
     * The exponent is a little above 1/3, so exact cubes truncate correctly: 27 gives 3, and 30
     * also gives 3. A zero input gives 1. A negative input also gives 1, because pow returns NaN,
     * which casts to 0.
     */
    public static int cubeRoot(int x0) {
        return Math.max((int) Math.pow(x0, 0.3333333432674408), 1);
    }
}
