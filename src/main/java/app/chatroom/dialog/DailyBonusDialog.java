/*
 * Shows a seven-day sign-in bonus grid and drives its claims. Status arrives as {day, can} in
 * statusData, either from the "p" argument or from a BonusRequest mode 0 reply through
 * JsonResultCallback, and the adapter observes it to style past, current and later days. Clicks on
 * a claimable cell go to ClickHandler type 1. A claim reply handled by onBonusResult posts {ae, k}
 * to resultData, which LiveDataObserver applies. Days 0 to 5 take one grid cell each, and day 6,
 * the chest, spans the whole three-column row.
 */
package app.chatroom.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.CommonUtils;
import chatroom.BonusRequest;
import chatroom.RoomInfoRequest;
import app.voice.chatroom.R;

import org.json.JSONObject;

public class DailyBonusDialog extends DialogFragment {

    /**
     * Passed as the ClickHandler type for the close button.
     */
    static final int DEFAULT_TYPE = 0;
    /**
     * Holds {signed day, can-claim flag}, either copied from the "p" argument or posted by
     * JsonResultCallback kind 0. The adapter observes it through DispatchObserver type 0.
     */
    private final androidx.lifecycle.MutableLiveData<int[]> statusData = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Holds {ae, k} from a successful claim reply. The order is reversed from statusData, where k
     * comes first.
     */
    private final androidx.lifecycle.MutableLiveData<int[]> resultData = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Set when a claim request starts and cleared in onBonusResult on any reply, so a
     * second claim is skipped while the flag is set.
     */
    private boolean isFetching = false;

    /**
     * Sends a claim request (mode 1) unless one is already in flight. The flag is set before the
     * request goes out, so a second tap made during the request does nothing.
     */
    public static void fetchBonus(DailyBonusDialog dlg) {
        if (!dlg.isFetching) {
            dlg.isFetching = true;
            BonusRequest.requestBonus(dlg.getContext(), 1,
                    new ResultDispatcher(dlg, 1));
        }
    }

    /**
     * Clears isFetching on every reply, success or not, so a failed claim can be tried again. Only
     * reason 0 with a JSONObject posts. For example {"k":3,"ae":10} posts {10, 3}, and absent keys
     * read as 0. After that, RoomInfoRequest.invalidate(null) runs.
     */
    public static void onBonusResult(DailyBonusDialog dlg, int reason, Object res) {
        dlg.isFetching = false;
        if (reason == 0 && (res instanceof JSONObject)) {
            JSONObject object = (JSONObject) res;
            int k = object.optInt("k");
            int canGet = object.optInt("ae");
            dlg.resultData.postValue(new int[]{canGet, k});
            dlg.isFetching = false;
            RoomInfoRequest.invalidate(null);
        }
    }

    /**
     * Fetches status without a dialog instance. A fresh LiveData, observed with DispatchObserver
     * type 3 on the activity's lifecycle, receives {k, can} from a mode 0 request. LiveData
     * delivers only while the activity is at least started.
     */
    public static void loadBonusStatus(FragmentActivity activity) {
        androidx.lifecycle.MutableLiveData<int[]> outputLiveData = new androidx.lifecycle.MutableLiveData<>();
        outputLiveData.observe(activity, new DispatchObserver(activity, 3));
        BonusRequest.requestBonus(activity, 0, new JsonResultCallback(0,
                outputLiveData));
    }

    @SuppressLint("SetTextI18n")
    public static void showRewardAnimation(Context context, int amount, final RelativeLayout container) {
        try {
            LinearLayout rewardView = new LinearLayout(context);
            rewardView.setOrientation(LinearLayout.HORIZONTAL);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the container's width
            // and wraps its height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            rewardView.setGravity(Gravity.CENTER_HORIZONTAL);
            rewardView.setLayoutParams(params);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ch_bonus_item_gold_ic);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(270, 270);

            imageView.setLayoutParams(imageParams);

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
            textView.setLayoutParams(textParams);

            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 60sp.
            textView.setTextSize(2, 60);
            textView.setTextColor(0xFFFFD87D);
            textView.setText("+" + amount);

            rewardView.addView(imageView);
            rewardView.addView(textView);

            container.addView(rewardView);

            AnimatorSet animatorSet = new AnimatorSet();

            // Get screen height
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display =wm.getDefaultDisplay();
            display.getMetrics(displayMetrics);

            // The start offset is half the display height in pixels, using integer division. For
            // example a 1920 px high display starts the row 960 px below its final place.
            ObjectAnimator transYAnim = ObjectAnimator.ofFloat(rewardView, "translationY",
                    displayMetrics.heightPixels / 2, 0);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rewardView, "alpha",
                    0, 1, 0);

            animatorSet.setDuration(1500);
            animatorSet.playTogether(transYAnim, alphaAnim);
            animatorSet.setTarget(rewardView);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Removing the row on end keeps repeated rewards from leaving views behind
                        // in container.
                        container.removeView(rewardView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("p")) {
            statusData.postValue(getArguments().getIntArray("p"));
        } else {
            BonusRequest.requestBonus(getContext(), 0, new JsonResultCallback(
                    0, statusData));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // -2 is WRAP_CONTENT, so the dialog window sizes itself to its content over a
                // transparent background. This is set in onStart, after the dialog's window
                // exists.
                layoutParams.width = -2;
                layoutParams.height = -2;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LiveData vgAddLiveData = new androidx.lifecycle.MutableLiveData<>();
        view.findViewById(R.id.iv_close).setOnClickListener(new ClickHandler(this, DEFAULT_TYPE));
        final TextView vgAddBanner = view.findViewById(R.id.bt_video_rewards);
        vgAddBanner.setText(R.string.ch_get_more_exp);
        vgAddBanner.setOnClickListener(new ClickDispatcher(5, this, vgAddLiveData));

        RecyclerView rcyTask = view.findViewById(R.id.rcy_task);
        // Three columns. BonusSpanSizeLookup gives positions 0 to 5 one column each and position 6
        // all three, which makes two rows of three and a full-width chest row.
        GridLayoutManager mgr =  new GridLayoutManager(getContext(), 3);
        mgr.setSpanSizeLookup(new BonusSpanSizeLookup());
        rcyTask.setLayoutManager(mgr);

        final int itemSpace = CommonUtils.dpToPx(5, getActivity());
        // 5dp in pixels. Each cell gets this gap on its left, top and right and none at the
        // bottom.
        rcyTask.addItemDecoration(new BonusItemDecoration(itemSpace));

        // One entry per day, and the array length is getItemCount. Position 6 holds an empty label
        // because onBindViewHolder never sets a subtitle for the chest.
        String[] bonusItems = new String[]{
                "10 EXP",
                "10 EXP",
                "10 EXP",
                "10 EXP",
                "10 EXP",
                "10 EXP",
                "",
        };

        BonusAdapter adapter = new BonusAdapter(getActivity(), bonusItems,
                new ClickHandler(this, 1));
        rcyTask.setAdapter(adapter);

        final androidx.lifecycle.MutableLiveData<int[]> outputLiveData = this.statusData;
        // The adapter applies each {day, can} status through DispatchObserver type 0.
        outputLiveData.observe(getViewLifecycleOwner(), new DispatchObserver(adapter, 0));
        this.resultData.observe(getViewLifecycleOwner(), new LiveDataObserver(this, adapter, 1));
        vgAddLiveData.observe(getViewLifecycleOwner(), new DispatchObserver(this, 2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_daily_bonus, container, false);
    }

    /**
     * Renders the seven day cells from signedDay and canClaim, which start as 0 and false until
     * the first status arrives. Position 6 is the chest with view type 1, and every other position
     * shows its items label.
     */
    static final class BonusAdapter extends RecyclerView.Adapter<BonusViewHolder> {
        private final Activity activity;
        private final LayoutInflater inflater;
        private final GradientDrawable dayBackground;
        private final View.OnClickListener clickListener;
        private final String[] items;
        private int signedDay;
        private boolean canClaim;

        /**
         * Forwards the click only while canClaim is true, and otherwise shows the already-signed
         * toast. The tapped cell is not compared with signedDay; it only needs a valid adapter
         * position.
         */
        public static void onItemClick(BonusAdapter ba, BonusViewHolder vh, View v) {
            int pos = vh.getAdapterPosition();
            // A negative value from getAdapterPosition() drops the click.
            if (pos < 0) return;
            if (ba.canClaim) {
                ba.clickListener.onClick(v);
            } else {
                try {
                    // If the string resource is missing, Resources.NotFoundException is swallowed
                    // and the click has no visible effect.
                    Toast.makeText(ba.activity, R.string.ch_error_already_signed, Toast.LENGTH_SHORT).show();
                } catch (Resources.NotFoundException ignored) {
                }
            }
        }

        public BonusAdapter(FragmentActivity act, String[] bonusItems, ClickHandler clickHandler) {
            activity = act;
            inflater = LayoutInflater.from(activity);
            items = bonusItems;
            clickListener = clickHandler;
            GradientDrawable background = new GradientDrawable();
            // A 10dp rounded shape in translucent black, set as the foreground that dims every
            // cell except the claimable current day.
            background.setCornerRadius(CommonUtils.dpToPx(10, act));
            background.setColor(0x4D000000);
            dayBackground = background;
            // Safe to declare stable ids because getItemId returns the position and the item list
            // never changes length.
            setHasStableIds(true);
        }

        /**
         * Stores the day and the flag, then redraws every cell, because the current cell, the
         * badges on earlier cells and the chest all depend on them.
         */
        public void setClaimState(int day, boolean canClaim) {
            this.signedDay = day;
            this.canClaim = canClaim;
            notifyDataSetChanged();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(BonusViewHolder holder, int position) {
            try {
                // If the string lookup fails, the fallback is "Day " plus position + 1, so
                // position 0 shows "Day 1".
                holder.titleView.setText(activity.getString(R.string.day_num, position + 1));
            } catch (Exception e) {
                holder.titleView.setText(new StringBuilder().append("Day ").append(position + 1).toString());
            }

            try {
                // The chest shows as opened, with its badge, only when signedDay is 6 and canClaim
                // is false. Both other cases show the closed chest.
                if (position == 6) { // Last item - Treasure chest
                    if (signedDay == 6) {
                        if (canClaim) {

                            // Highlight on last available day
                            holder.titleView.setTextColor(0xFFDB8D1E);
                            holder.badgeView.setVisibility(View.GONE);
                            holder.iconView.setImageResource(R.drawable.ch_bonus_treasure_normal);

                        } else {

                            // Claimed
                            holder.titleView.setTextColor(0xFF71C0A9);
                            holder.badgeView.setVisibility(View.VISIBLE);
                            holder.iconView.setImageResource(R.drawable.ch_bonus_treasure_open);
                        }
                    } else {
                        // Not unlocked yet
                        holder.titleView.setTextColor(0xFFDB8D1E);
                        holder.badgeView.setVisibility(View.GONE);
                        holder.iconView.setImageResource(R.drawable.ch_bonus_treasure_normal);
                    }
                } else {
                    holder.subtitleView.setText(items[position]);
                    // Only the current day with canClaim true gets the active background and no
                    // dimming, and the return skips the normal styling below. For example
                    // signedDay 3 with canClaim false badges cells 0 to 2, leaves cells 3 to 5
                    // plain, and dims all of them.
                    if (position == signedDay) {
                        if (canClaim) {

                            holder.itemView.setBackgroundResource(R.drawable.ch_bonus_item_active_bg);
                            holder.root.setForeground(null);
                            holder.titleView.setTextColor(0xFFDB8D1E);
                            holder.badgeView.setVisibility(View.GONE);

                            return;
                        }
                    }

                    // Background, foreground and badge are set again on every bind because holders
                    // are recycled between positions.
                    holder.itemView.setBackgroundResource(R.drawable.ch_bonus_item_normal_bg);
                    holder.root.setForeground(dayBackground);
					holder.titleView.setTextColor(0xFF71C0A9);
					holder.badgeView.setVisibility(position < signedDay ? View.VISIBLE : View.GONE);
                }
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }

        @Override
        public BonusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_ch_bonus, parent, false);
            BonusViewHolder holder = new BonusViewHolder(view);

            if (viewType == 1) { // Special item - Treasure chest
                holder.root.setBackground(null);
                holder.bottomView.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.drawable.ch_bonus_treasure_normal);
            }

            view.setOnClickListener(new ViewClickListener(0, this, holder));

            return holder;
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 6 must stay the last item. The view type, BonusSpanSizeLookup and the chest
            // branch in onBindViewHolder all use that same index.
            if (position == 6) return 1;
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Finds the cell parts by android.R ids and R.id.bottom. The item layout's root must be a
     * FrameLayout, or the constructor throws ClassCastException.
     */
    static final class BonusViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout root;
        private final TextView titleView;
        private final TextView subtitleView;
        private final ImageView badgeView;
        private final ImageView iconView;
        private final View bottomView;

        public BonusViewHolder(View view) {
            super(view);
            root = (FrameLayout) view;
            titleView = view.findViewById(android.R.id.title);
            subtitleView = view.findViewById(android.R.id.text1);
            badgeView = view.findViewById(android.R.id.icon1);
            iconView = view.findViewById(android.R.id.icon);
            bottomView = view.findViewById(R.id.bottom);
        }
    }

    private static final class BonusSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            if (position == 6) {
                return 3; // Span across 3
            }
            return 1; // Just 1/3 screen width
        }
    }

    private static final class BonusItemDecoration extends RecyclerView.ItemDecoration {
        final int padding;

        BonusItemDecoration(int p) {
            padding = p;
        }

        @Override
        public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
            // The bottom offset is 0, so the vertical gap between rows comes only from the top
            // padding of the next row.
            outRect.set(padding, padding, padding, 0);
        }
    }
}
