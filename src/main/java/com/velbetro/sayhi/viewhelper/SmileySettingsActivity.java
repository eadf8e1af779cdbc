/*
 * Lists the chosen anim keys received in the "chrl.dt" string-list extra, lets the user reorder
 * them by dragging and remove them by swiping, and returns what remains. SmileyAdapter resolves
 * each key to a catalog item, owns the row list and attaches an ItemTouchHelper whose
 * SmileyTouchCallback forwards drags to moveItem and swipes to removeAt. The sort menu item flips
 * the adapter between normal and sorting modes, which swaps each row's button for a drag handle.
 * Leaving through the up arrow or back writes the current order as a RESULT_OK intent, with keys
 * stripped back to their suffix form.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import animation.AppUtils;
import animation.ChatNavigation;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import prompt.AnimItem;

import util.BitUtil;

import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;
import java.util.Collections;

public class SmileySettingsActivity extends SwipeActionBarActivity {

    /**
     * Stays null if building the adapter in onCreate throws.
     */
    private SmileyAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.smiley_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.smiley_list);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Row changes never change the list's own size, so RecyclerView can skip relayout of
        // itself on item updates.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // A missing extra makes the adapter constructor throw on sorts.size(); the exception is
        // printed and no adapter is set.
        try {
            SmileyAdapter adapter = new SmileyAdapter(this, recyclerView, getIntent().getStringArrayListExtra("chrl.dt"));
            recyclerView.setAdapter(this.adapter = adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.smiley_settings, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.smiley_sort) {
            adapter.toggleSort();
            // The title follows the new mode: "sort" while normal, the platform OK text while
            // sorting.
            item.setTitle(adapter.getSortTitle());
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // The result must be set before finishing, or the caller would not receive the list.
            saveResult();
            ChatNavigation.finishWithTransition(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the result from the adapter's live list, so it reflects every drag and swipe made so
     * far.
     */
    private void saveResult() {
        ArrayList<AnimItem> items = adapter.getItems();
        ArrayList<String> chosen = new ArrayList<>(items.size());
        for (AnimItem item : items) {
            // Strips the 17-character "com.sayhi.plugin." prefix, e.g. "com.sayhi.plugin.Morgan"
            // gives "Morgan", the same form the constructor accepts.
            chosen.add((item.getPackageName().substring(17)));
        }
        Intent i = new Intent();
        i.putStringArrayListExtra("chrl.dt", chosen);
        setResult(Activity.RESULT_OK, i);
    }

    @Override
    public final void onBackPressed() {
        // Called before super so the result is in place when the default back handling finishes
        // the activity.
        saveResult();
        super.onBackPressed();
    }


    /**
     * onMove and onSwiped cast this to SmileyAdapter, so any other implementation fails with a
     * ClassCastException.
     */
    public interface ItemMoveListener {}

    /**
     * clearView calls onItemClear when a drag or swipe ends on a holder implementing this.
     */
    public static interface HighlightableItem {
        void onItemClear();

        void onItemSelected();
    }

    public static final class SmileyTouchCallback extends ItemTouchHelper.SimpleCallback {

        private final ItemMoveListener adapter;

        public SmileyTouchCallback(ItemMoveListener adapter) {
            // Rows are dragged up and down to reorder and swiped sideways to remove.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
            this.adapter = adapter;
        }


        /**
         * Undoes what onChildDraw did during a drag: restores the saved elevation, clears the tag so the
         * next drag saves afresh, and resets translation and alpha.
         */
        @Override
        public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final View itemView = viewHolder.itemView;

            // restore the elevation saved when the drag started
            Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (originalElevation instanceof Float) {
                ViewCompat.setElevation(itemView, (Float) originalElevation);
            }
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
            itemView.setTranslationX(0f);
            itemView.setTranslationY(0f);

            viewHolder.itemView.setAlpha(1.0f);
            if (viewHolder instanceof HighlightableItem) {
                ((HighlightableItem) viewHolder).onItemClear();
            }
        }

        @Override
        public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            // Moves happen only between holders of the same view type.
            if (holder.getItemViewType() != target.getItemViewType()) {
                return false;
            }

            // Notify the adapter of the move
            ((SmileyAdapter) adapter).moveItem(holder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
            return true;
        }


        @Override
        public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            ((SmileyAdapter) adapter).removeAt(holder.getBindingAdapterPosition());
        }


        @Override
        public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // State 1 is ItemTouchHelper.ACTION_STATE_SWIPE; every other state, including
            // dragging, takes the else branch.
            if (actionState == 1) {
                // swiping: fade the item out as it moves sideways
                final float alpha = 1 - (Math.abs(dX) / viewHolder.itemView.getWidth());
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            } else {

                final View itemView = viewHolder.itemView;
                // Only while the finger is still down is the row raised; settling animations just
                // keep translating.
                if (isCurrentlyActive) {
                    // if dragged, raise the active view above the others and save its original elevation
                    if (itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                        final Float originalElevation = ViewCompat.getElevation(itemView);
                        float maxElevation = 0F;
                        final int childCount = recyclerView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            final View child = recyclerView.getChildAt(i);
                            if (child != itemView) {
                                final float ele = ViewCompat.getElevation(child);
                                if (ele > maxElevation) {
                                    maxElevation = ele;
                                }
                            }
                        }
                        // E.g. if the highest other row has elevation 4, the dragged row gets 5
                        // and draws above all of them.
                        ViewCompat.setElevation(itemView, maxElevation + 1.0F);
                        itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                    }
                }
                // The super implementation is not called, so these lines are the only translation
                // applied to the row.
                itemView.setTranslationX(dX);
                itemView.setTranslationY(dY);
            }
        }
    }

    static final class SmileyViewHolder extends RecyclerView.ViewHolder implements HighlightableItem {

        public final Button button;
        public final ImageView icon;
        public final TextView label;
        public final ImageView handle;

        public SmileyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.smiley_item_iv);
            label = itemView.findViewById(R.id.smiley_item_text);
            button = itemView.findViewById(R.id.smiley_item_btn);
            handle = itemView.findViewById(R.id.smiley_item_handle);
        }

        @Override
        public final void onItemClear() {
            // 0 is a fully transparent colour, undoing the light grey set by onItemSelected.
            itemView.setBackgroundColor(0);

        }

        @Override
        public final void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }

    static final class SmileyAdapter extends RecyclerView.Adapter
            implements ItemMoveListener, View.OnClickListener {

        /**
         * sortMode holds one of these two values, starting in normal mode; toggleSort switches
         * between them.
         */
        private static final int MODE_NORMAL = 2;
        private static final int MODE_SORTING = 1;
        private final Activity activity;
        private final LayoutInflater inflater;

        private final ArrayList<AnimItem> items;

        private final ItemTouchHelper touchHelper;

        private int sortMode = MODE_NORMAL;

        /**
         * Rows follow the order of sorts. A key with no catalog item whose package name is the
         * prefix plus that key is dropped, and a repeated key adds the same item again.
         */
        public SmileyAdapter(Activity activity, RecyclerView mRecyclerView, ArrayList<String> sorts) {
            this.activity = activity;

            ArrayList<AnimItem> allItems = ExploreAnimListActivity.AnimCatalog.loadAnimItems(activity);
            items = new ArrayList<>(sorts.size());
            for (String key : sorts) {
                for (AnimItem ai : allItems) {
                    if (ai.getPackageName().equals("com.sayhi.plugin." + key)) {
                        items.add(ai);
                        break;
                    }
                }
            }
            inflater = LayoutInflater.from(activity);

            // Creating the adapter also attaches the drag and swipe handling to the given
            // RecyclerView.
            final SmileyTouchCallback ca = new SmileyTouchCallback(this);
            touchHelper = new ItemTouchHelper(ca);
            touchHelper.attachToRecyclerView(mRecyclerView);
        }

        /**
         * A holder without a bound position (-1) is ignored. Otherwise the row is removed and the
         * whole list is redrawn without a removal animation.
         */
        public static void removeHolder(SmileyAdapter adap, SmileyViewHolder holder) {
            final int pos = holder.getBindingAdapterPosition();
            if (pos >= 0) {
                adap.items.remove(pos);
                adap.notifyDataSetChanged();
            }
        }

        /**
         * A mode matching neither check falls back to the "sort" title.
         */
        public final int getSortTitle() {
            if (BitUtil.matches(sortMode, MODE_NORMAL)) {
                return R.string.sort;
            } else if (BitUtil.matches(sortMode, MODE_SORTING)) {
                return android.R.string.ok;
            } else {
                return R.string.sort;
            }
        }

        /**
         * Unlike removeHolder, there is no position check, and only this row is reported, so the
         * removal animates.
         */
        public final void removeAt(int i) {
            items.remove(i);
            notifyItemRemoved(i);
        }

        public final void moveItem(int fromPosition, int toPosition) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * Every row is rebound so each one shows the handle or the button for the new mode.
         */
        public final void toggleSort() {

            if (BitUtil.matches(sortMode, MODE_NORMAL)) {
                sortMode = MODE_SORTING;
            } else if (BitUtil.matches(sortMode, MODE_SORTING)) {
                sortMode = MODE_NORMAL;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SmileyViewHolder holder = (SmileyViewHolder) viewHolder;
            // If sortMode matched neither mode, the visibility from the last bind would be kept.
            if (BitUtil.matches(sortMode, MODE_NORMAL)) {
                holder.handle.setVisibility(View.GONE);
                holder.button.setVisibility(View.VISIBLE);
            } else if (BitUtil.matches(sortMode, MODE_SORTING)) {
                holder.handle.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.GONE);
            }

            com.bumptech.glide.Glide.with(activity)
                    .load(items.get(position).previewUrl)
                    .into(holder.icon);

            holder.label.setText(items.get(position).getName());

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.smiley_settings_item, parent, false);
            view.setOnClickListener(this);

            SmileyViewHolder vh = new SmileyViewHolder(view);

            // The handle and the button each get a listener holding this adapter and the holder,
            // so the row is resolved when the event fires.
            vh.handle.setOnTouchListener(new SmileyTouchListener(this, vh));
            vh.button.setOnClickListener(new SwitchClickListener(3, this, vh));

            return vh;
        }

        /**
         * Gives package-level code access to the helper attached in the constructor.
         */
        static ItemTouchHelper getTouchHelper(SmileyAdapter adapter) {
            return adapter.touchHelper;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * Returns the adapter's own list, not a copy, so changes made through it affect what the
         * adapter shows.
         */
        public final ArrayList<AnimItem> getItems() {
            return items;
        }
    }

}
