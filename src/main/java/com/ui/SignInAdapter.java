/*
 * Lays out a seven-day sign-in grid where each label in the string array becomes one cell:
 * position 6 is inflated from a bottom layout, every other position from the day layout.
 * setSignInState stores the current day index and whether signing is open, then rebinds every
 * cell. Cells before that day show the signed icon, and the current cell shows the highlighted
 * signing look only while signing is true. Each cell gets a ClickDispatcher of kind 0, so taps
 * come back to handleItemClick, which forwards them to the listener from setClickListener only
 * while signing is true.
 */
package com.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.domino.lobby.DialogClickListener;
import app.voice.chatroom.R;

public final class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Zero-based index of the day being signed now; positions below it count as signed. It starts
     * at 0, so no cell shows as signed before setSignInState runs.
     */
    private int currentDay = 0;
    private View.OnClickListener clickListener;
    /**
     * One entry per cell, shown as the coin text on day cells. Its length is the item count, so
     * fewer than seven entries leaves out the bottom cell, and positions past 6 become day cells
     * whose day title is never set here.
     */
    private String[] dayLabels;
    /**
     * True while the current day can be claimed. It gates both the highlighted current cell and
     * click forwarding.
     */
    private boolean signing = false;

    /**
     * Both views are the tapped item view: clickedView goes to the listener, and anchorView only
     * supplies the toast context. If no listener has been set, the call throws, and the catch
     * prints the exception.
     */
    public static void handleItemClick(SignInAdapter adapter, View clickedView, View anchorView) {
        try {
            if (adapter.signing) {
                adapter.clickListener.onClick(clickedView);
            } else {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(anchorView.getContext(), R.string.error_already_signed, 0).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Holds the views of a day cell. Setting one of its ViewStubs visible inflates the stub's
     * layout in place, which only happens for the current day while signing.
     */
    final class DayViewHolder extends RecyclerView.ViewHolder {
        StrokeTextView coinText;
        RelativeLayout itemLayout;
        ImageView signedIcon;
        View frontView;
        CustomTextView dayCountText;
        ViewStub backgroundStub;
        ViewStub frontStub;

        DayViewHolder(View itemView) {
            super(itemView);
            coinText = itemView.findViewById(R.id.tv_coin_num);
            itemLayout = itemView.findViewById(R.id.rl_item);
            signedIcon = itemView.findViewById(R.id.iv_signed);
            frontView = itemView.findViewById(R.id.view_front);
            dayCountText = itemView.findViewById(R.id.tv_dayCount);
            backgroundStub = itemView.findViewById(R.id.vsb_csv_bg);
            frontStub = itemView.findViewById(R.id.vsb_csv_front);
        }
    }

    /**
     * Holds the views of the seventh cell, which adds a middle icon.
     */
    final class BottomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView signedIcon;
        View frontView;
        CustomTextView dayCountText;
        ImageView middleIcon;
        Drawable defaultMiddleIcon;
        ViewStub backgroundStub;
        ViewStub frontStub;

        BottomViewHolder(View itemView) {
            super(itemView);
            StrokeTextView coinText = itemView.findViewById(R.id.tv_coin_num);
            itemLayout = itemView.findViewById(R.id.rl_item);
            signedIcon = itemView.findViewById(R.id.iv_signed);
            frontView = itemView.findViewById(R.id.view_front);
            dayCountText = itemView.findViewById(R.id.tv_dayCount);
            middleIcon = itemView.findViewById(R.id.iv_middle_show);
            // Keeps the layout's own middle drawable so that later binds can restore it after a
            // signed bind has swapped in the treasure icon.
            defaultMiddleIcon = middleIcon.getDrawable();
            backgroundStub = itemView.findViewById(R.id.vsb_csv_bg);
            frontStub = itemView.findViewById(R.id.vsb_csv_front);
        }
    }

    public SignInAdapter(FragmentActivity activity, String[] days) {
        // Ids are the positions themselves (see getItemId), so RecyclerView keeps each cell's
        // identity across the full rebinds that setSignInState triggers.
        setHasStableIds(true);
        this.activity = activity;
        dayLabels = days;
    }

    /**
     * Any cell's look can depend on both values, so every cell is rebound rather than only the
     * changed ones.
     */
    public final void setSignInState(int day, boolean isSigning) {
        currentDay = day;
        signing = isSigning;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return dayLabels.length;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    // the seventh day uses the bottom layout
    @Override
    public final int getItemViewType(int position) {
        if (position == 6) {
            return 0;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View type 0 is the bottom cell at position 6, and 1 is every other cell.
        int viewType = getItemViewType(position);
        if (viewType != 0) {
            if (viewType == 1) {
                DayViewHolder dayHolder = (DayViewHolder) holder;
                dayHolder.coinText.setText(dayLabels[position]);
                int currentDay = this.currentDay;
                // Three states, by comparing position with currentDay: earlier means signed, equal
                // means today, later means pending. For example, with currentDay 3 and signing
                // true, positions 0–2 show the signed icon, position 3 gets the signing background
                // and the #db8d1e day text, and positions 4–5 look plain.
                if (position < currentDay) {
                    dayHolder.backgroundStub.setVisibility(View.GONE);
                    dayHolder.frontStub.setVisibility(View.GONE);
                    dayHolder.itemLayout.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.signin_7_item_bg));
                    dayHolder.dayCountText.setTextColor(Color.parseColor("#71c0a9"));
                    dayHolder.frontView.setVisibility(0);
                    dayHolder.signedIcon.setVisibility(0);
                } else if (currentDay == position) {
                    dayHolder.signedIcon.setVisibility(View.GONE);
                    if (this.signing) {
                        dayHolder.backgroundStub.setVisibility(0);
                        dayHolder.frontStub.setVisibility(0);
                        // frontView is hidden only in this state; every other branch shows it.
                        dayHolder.frontView.setVisibility(View.GONE);
                        dayHolder.itemLayout.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.signin_7_item_signing_bg));
                        dayHolder.dayCountText.setTextColor(Color.parseColor("#db8d1e"));
                    } else {
                        dayHolder.backgroundStub.setVisibility(View.GONE);
                        dayHolder.frontStub.setVisibility(View.GONE);
                        dayHolder.itemLayout.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.signin_7_item_bg));
                        dayHolder.dayCountText.setTextColor(Color.parseColor("#71c0a9"));
                        dayHolder.frontView.setVisibility(0);
                    }
                } else {
                    dayHolder.backgroundStub.setVisibility(View.GONE);
                    dayHolder.frontStub.setVisibility(View.GONE);
                    dayHolder.itemLayout.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.signin_7_item_bg));
                    dayHolder.dayCountText.setTextColor(Color.parseColor("#71c0a9"));
                    dayHolder.frontView.setVisibility(0);
                    dayHolder.signedIcon.setVisibility(View.GONE);
                }

                // Day titles are set by position for the first six cells only. Position 6 is the
                // bottom cell and keeps its layout's text.
                if (position == 0) {
                    dayHolder.dayCountText.setText(R.string.tv_day1);
                } else if (position == 1) {
                    dayHolder.dayCountText.setText(R.string.tv_day2);
                } else if (position == 2) {
                    dayHolder.dayCountText.setText(R.string.tv_day3);
                } else if (position == 3) {
                    dayHolder.dayCountText.setText(R.string.tv_day4);
                } else if (position == 4) {
                    dayHolder.dayCountText.setText(R.string.tv_day5);
                } else if (position == 5) {
                    dayHolder.dayCountText.setText(R.string.tv_day6);
                }
            }
        } else {
            BottomViewHolder bottomHolder = (BottomViewHolder) holder;
            // Each branch sets the views it touches, because recycled holders keep the state from
            // their last bind.
            Drawable treasureIcon = this.activity.getResources().getDrawable(R.drawable.treasure1_1);
            int currentDay = this.currentDay;
            // The bottom cell follows the same three states. Once signed it shows treasureIcon in
            // the middle, and the other two states restore the default drawable captured in the
            // holder.
            if (position < currentDay) {
                bottomHolder.backgroundStub.setVisibility(View.GONE);
                bottomHolder.frontStub.setVisibility(View.GONE);
                bottomHolder.itemLayout.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.signin_7_item_bg));
                bottomHolder.dayCountText.setTextColor(Color.parseColor("#71c0a9"));
                bottomHolder.middleIcon.setImageDrawable(treasureIcon);
                bottomHolder.frontView.setVisibility(0);
                bottomHolder.signedIcon.setVisibility(0);
            } else if (position == currentDay) {
                bottomHolder.signedIcon.setVisibility(View.GONE);
                bottomHolder.middleIcon.setImageDrawable(bottomHolder.defaultMiddleIcon);
                if (this.signing) {
                    bottomHolder.backgroundStub.setVisibility(0);
                    bottomHolder.frontStub.setVisibility(0);
                    bottomHolder.itemLayout.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.signin_7_item_signing_bg));
                    bottomHolder.dayCountText.setTextColor(Color.parseColor("#db8d1e"));
                } else {
                    bottomHolder.backgroundStub.setVisibility(View.GONE);
                    bottomHolder.frontStub.setVisibility(View.GONE);
                    bottomHolder.itemLayout.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.signin_7_item_bg));
                    bottomHolder.dayCountText.setTextColor(Color.parseColor("#71c0a9"));
                    bottomHolder.frontView.setVisibility(0);
                }
            } else {
                bottomHolder.backgroundStub.setVisibility(View.GONE);
                bottomHolder.frontStub.setVisibility(View.GONE);
                bottomHolder.itemLayout.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.signin_7_item_bg));
                bottomHolder.dayCountText.setTextColor(Color.parseColor("#71c0a9"));
                bottomHolder.middleIcon.setImageDrawable(bottomHolder.defaultMiddleIcon);
                bottomHolder.frontView.setVisibility(0);
                bottomHolder.signedIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // View type 0 inflates the bottom layout and any other value the day layout. The holder
        // types created here must match the casts in onBindViewHolder.
        if (viewType != 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signin_7_day, parent, false);
            holder = new DayViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signin_7_day_bottom, parent, false);
            holder = new BottomViewHolder(view);
        }

        // The item view is both the dispatcher's owner and the clicked view. The adapter's state
        // is read at click time, so one dispatcher per created holder stays correct across
        // rebinds.
        view.setOnClickListener(new ClickDispatcher(this, view, 0));
        return holder;
    }

    public final void setClickListener(DialogClickListener listener) {
        // This compiles only because DialogClickListener is a View.OnClickListener.
        clickListener = listener;
    }
}
